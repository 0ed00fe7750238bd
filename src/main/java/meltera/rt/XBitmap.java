/*
 * Static helpers that decode bitmaps from external storage, assets, resources or bytes, and create
 * blank ARGB bitmaps. Decode helpers catch and print exceptions and return null instead of
 * throwing. Disposal also frees any GL texture recorded for the bitmap in XVal.TMap, so that map
 * must be kept in step with uploaded textures.
 */
package meltera.rt;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class XBitmap {
	public static Bitmap SDBitmap(String filename){
		Bitmap btm = null;
		try {
		    File sdDir = Environment.getExternalStorageDirectory();//获取跟目录  
		    // The path is relative to the external storage root. A missing file returns null
		    // without trying to decode it.
		    String filepath = sdDir.toString()+"/"+ filename;  
		    File f = new File(filepath);
		    if(f.exists()){
			    btm = BitmapFactory.decodeFile(filepath);
		    }//读取filepath和filename合并后的路径
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	   return btm;
	}
	public static Bitmap ABitmap(String filename){
		AssetManager am = XVal.context.getResources().getAssets();
	    Bitmap image = null;
	    try {
		    InputStream is = am.open(filename);
		    image = BitmapFactory.decodeStream(is);
		    is.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	   return image;
	}
	public static Bitmap RBitmap(int id){
		Bitmap btm = null;
		try {
			btm = BitmapFactory.decodeResource(XVal.context.getResources(), id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return btm;
	}
	public static Bitmap BBitmap(byte[] data){
		Bitmap image = null;
	    try {
	    	image = BitmapFactory.decodeByteArray(data, 0, data.length);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	   return image;
	}
	public static Bitmap CBitmap(int width,int height){
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	public static boolean dispose(GL10 gl,Bitmap btm){
		if(btm != null && !btm.isRecycled()){
			// The texture id is deleted and its map entry removed before recycling, so the map
			// never holds a recycled bitmap. The method returns false in every case.
			if(XVal.TMap.get(btm) != null){
				int[] tempT = new int[]{XVal.TMap.get(btm)};
				gl.glDeleteTextures(1, tempT, 0);
				XVal.TMap.remove(btm);
			}
			btm.recycle();
		}
		return false;
	}
	public static void saveBmp(String path,Bitmap bmp,Bitmap.CompressFormat f){
		try {
			// ':' and '?' are stripped from the whole path before the file is created.
			String namePath = path.replaceAll(":", "");
			namePath = namePath.replaceAll("\\?", "");
			File filename = new File(namePath);
	        if(!filename.exists())filename.createNewFile();
	        FileOutputStream out;
	        out = new FileOutputStream(filename);
	        // Quality 100 is the highest setting. Any failure is swallowed, leaving at most an
	        // empty or partial file.
	        bmp.compress(f, 100, out);
	        out.close();
		} catch (Exception e) {
			
		}
	}
	public static Bitmap toGrayscale(Bitmap bmpOriginal,boolean isDispose)
    { 	
		if(bmpOriginal == null)return null;
        int height, width;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
 
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 maps every pixel to its gray level while keeping alpha.
        cm.setSaturation(0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        // When isDispose is true the source is recycled, so the caller must not draw it
        // afterwards.
        if(isDispose)bmpOriginal.recycle();
        return bmpGrayscale;
    }
}
