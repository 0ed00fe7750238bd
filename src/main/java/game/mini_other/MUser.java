/*
 * Shows the player's profile panel: background, current face icon, name with VIP badge, and
 * buttons to pick, confirm or re-pick a new face image. Update gives input to an open message box
 * first, and otherwise checks close, pick, upload and reselect in that order. A picked image
 * arrives through RV.facePath and MakerNewFace crops it into a 72x72 preview. Confirming runs the
 * event on RV.rTask: SEvent asks the server to accept the change and on success saves the preview
 * as a JPEG and starts UploadTask, then EEvent closes the panel or reports the failure status.
 */
package game.mini_other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.mingxing.sns.MainActivity;
import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;
import com.upyun.block.api.main.UploaderManager;
import com.upyun.block.api.utils.UpYunUtils;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XFont;
import meltera.rt.XSprite;
import meltera.rt.XWeb;

import game.logic.LVip;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class MUser extends MBase {
	XSprite back,mask;
	XButton close;
	XSprite face,newFace,draw;
	/**
	 * Set to true once a picked image has been decoded and cropped into newFace.
	 */
	boolean changeFace;
	XButton upload,reselect,startUpFile;
	MMessageBox messageBox;
	LVip vip;
	public void init() {
		back=new XSprite(RF.loadBitmap("self/self_back.png"));
		back.setZ(1000);
		mask=new XSprite(RV.Mask);
		mask.setZ(999);
		close=new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"),"",null,false);
		close.setZ(1002);
		close.setX(380);
		close.setY(210);
		// Face ids below 100 load from bundled images under face/; larger ids load from a path on
		// external storage through XBitmap.SDBitmap.
		if(RV.dUser.face<100){
			face=new XSprite(RF.loadBitmap("face/"+RF.getPlayerFace(RV.dUser.face)));
		}else{
			face=new XSprite(XBitmap.SDBitmap(RF.getPlayerFace(RV.dUser.face)));
		}
		face.setZ(1012);
		face.x=204;
		face.y=327;
		draw=new XSprite(XBitmap.CBitmap(400, 400));
		draw.setZ(1050);
		draw.x=0;
		draw.y=0;
		Paint paint=new Paint();
		paint.setTextSize(20);
		// The width is measured at size 20 to match the \s[20] tag, so the VIP badge starts 10 px
		// past the end of the name drawn at x=65; a name 80 px wide puts the badge at x=155.
		int w=XFont.GetWidth(RV.dUser.name, paint);
		draw.drawText("\\s[20]"+RV.dUser.name, 65, 255);
		vip=new LVip(RV.dUser.viplv,w+65+10,260,1040);
		//上传本地图片按钮
		startUpFile=new XButton(RF.loadBitmap("self/upload_button.png"),
				RF.loadBitmap("self/upload_button_2.png"),"",null,false);
		startUpFile.setZ(1030);
		startUpFile.setX(165);
		startUpFile.setY(420);
		//上传按钮
		upload=new XButton(RF.loadBitmap("self/upfils_button.png"),
				RF.loadBitmap("self/upfils_button_2.png"),"",null,false);
		upload.setZ(1031);
		upload.setX(115);
		upload.setY(420);
		// Upload and reselect start hidden, and MakerNewFace shows them in place of startUpFile
		// once a valid image is decoded.
		upload.setVisible(false);
		reselect=new XButton(RF.loadBitmap("self/change_button_1.png"),
				RF.loadBitmap("self/change_button_2.png"),"",null,false);
		reselect.setZ(1032);
		reselect.setX(245);
		reselect.setY(420);
		reselect.setVisible(false);
		messageBox=new MMessageBox();
		// The faceTouch flag is set and saved only the first time the panel opens at level 10 or
		// above.
		if(!RV.save.faceTouch&&RV.dUser.level>=10){
			RV.save.faceTouch=true;
			RV.save.Save();
		}
		changeFace=false;
		isDispose=false;
	}
	@Override
	public void Update() {
		// While the message box is not disposed it takes all input, so the buttons behind it
		// cannot be clicked.
		if(messageBox.isDispose==false){
			messageBox.Update();
		}else{
			close.update();
			if(close.isClick()){
				dispose();
				return ;
			}
			startUpFile.update();
			if(startUpFile.isClick()){
				// Only VIP level 6 or higher opens the image picker; anyone else gets a notice
				// instead.
				if(RV.dUser.viplv>=6){
					MainActivity.selectPic();
				}else{
					messageBox.init("提示","VIP6级以上才能更换头像呦","好哒","");
					return;
				}
				return ;
			}
			upload.update();
			if(upload.isClick()){
				if(RV.dUser.viplv>=6){
					// The server check and upload run through RV.rTask using the event defined
					// below, not inside the frame loop.
					RV.rTask.SetMainEvent(event);
				}else{
					messageBox.init("提示","VIP6级以上才能更换头像呦","好哒","");
				}
				return;
			}
			reselect.update();
			if(reselect.isClick()){
				MainActivity.selectPic();
				return;
			}
			//更换新图片
			if(RV.facePath!=null){
				MakerNewFace();
				RV.facePath=null;
			}
		}
		
	}
	/**
	 * Scales the picked image so its shorter side is 72 px and centres the longer side, which
	 * crops the middle onto a 72x72 bitmap; for a 144x96 image, zoom is 0.75, the scaled width is
	 * 108, and dx = (72-108)/2 = -18, cutting 18 px from each side.
	 */
	public void MakerNewFace(){
		Canvas g;
		Bitmap drawface = XBitmap.CBitmap(72, 72);
		Bitmap bmp=BitmapFactory.decodeFile(RV.facePath);
		// When decoding fails the UI stays unchanged and only a toast is shown.
		if(bmp==null){
			MainActivity.ShowToast("图片错误，换一张试试看:>");
		}else{
			changeFace=true;
			startUpFile.setVisible(false);
			upload.setVisible(true);
			reselect.setVisible(true);
			face.visible=false;
			g = new Canvas(drawface);
			Matrix matrix = new Matrix();
			int dx =0;
			int dy =0; 
			float zoom;
			if (bmp.getWidth() > bmp.getHeight()) {
				//图片为横版
				zoom = (72f / bmp.getHeight());
				dx =(int) ((72f - bmp.getWidth() * zoom) / 2F);
			} else {
				//图片为竖版
				zoom = (72f / bmp.getWidth());
				dy = (int) ((72f - bmp.getHeight() * zoom) / 2F);
			}
			matrix.postScale(zoom, zoom);
			matrix.postTranslate(dx, dy);
			g.drawBitmap(bmp, matrix, null);
			// The source bitmap is recycled after drawing because only the cropped copy is kept.
			bmp.recycle();
			// The first pick creates the sprite at the same position as face with a higher z;
			// later picks free the old bitmap and swap in the new one.
			if(newFace==null){
				newFace=new XSprite(drawface);
				newFace.setZ(1040);
				newFace.x=204;
				newFace.y=327;
			}else{
				newFace.disposeBitmap();
				newFace.setBitmap(drawface);
			}
		}
	}
	//头像上传
	public void uploadfile(){
		//先卡保存成新头像的JPG
		String sdStatus = Environment.getExternalStorageState();
		// External storage must be mounted, otherwise nothing is saved or uploaded.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			MainActivity.ShowToast("SD卡不存在，无法文件储存本地并上传");
			return;
		}
		// The preview is written to the fixed path that UploadTask reads back.
		XBitmap.saveBmp(Environment.getExternalStorageDirectory()+"/idolgame_ff_sns/face.jpg", newFace.getBitmap(), Bitmap.CompressFormat.JPEG);
		//上传
		new UploadTask().execute();
	}
	//photo upload
	public class UploadTask extends AsyncTask<Void, Void, String> {
		@Override
        protected String doInBackground(Void... params) {
			try {
				ProgressListener progressListener = new ProgressListener() {

                    @Override
                    public void transferred(long transferedBytes, long totalBytes) {
                        System.out.println("trans:" + transferedBytes + "; total:" + totalBytes);
                    }
                };
                CompleteListener completeListener = new CompleteListener() {

                    @Override
                    public void result(boolean isComplete, String result, String error) {
                        System.out.println("isComplete:" + isComplete + ";result:" + result + ";error:" + error);
                    }
                };
                UploaderManager uploaderManager = UploaderManager.getInstance("your_bucket");
                uploaderManager.setConnectTimeout(60);
                uploaderManager.setResponseTimeout(60);
                String path = Environment.getExternalStorageDirectory()+"/idolgame_ff_sns/face.jpg";
                File localFile = new File(path);
                Map<String, Object> paramsMap = uploaderManager.fetchFileInfoDictionaryWith(localFile, "/face/"+RV.selectServer.id+"m"+RV.dUser.uid+".jpg");
                String policyForInitial = UpYunUtils.getPolicy(paramsMap);
                String signatureForInitial = UpYunUtils.getSignature(paramsMap,RV.serverCof.upyun);
                uploaderManager.upload(policyForInitial, signatureForInitial, localFile, progressListener, completeListener);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return "result";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
            	//上传成功
            	Toast.makeText(RV.activity, "头像更换成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(RV.activity, "上传失败了哒:<", Toast.LENGTH_LONG).show();
            }
        }
	 }
	/**
	 * newFace is null-checked because it only exists after a valid pick.
	 */
	public void dispose(){
		back.dispose();
		mask.disposeMin();
		close.dispose();
		draw.dispose();
		vip.dispose();
		face.dispose();
		upload.dispose();
		reselect.dispose();
		if(newFace!=null){
			newFace.dispose();
		}
		startUpFile.dispose();
		isDispose=true;
	}
	/**
	 * 更改头像的验证
	 * */
	RT.Event event=new RT.Event() {
		int st=-1;
		@Override
		public boolean SEvent() {
			// st is reset so a status from an earlier attempt is not reused; it stays -1 when the
			// request fails or the reply cannot be parsed.
			st=-1;
			String URI=RV.baseUrl+"m_face.php?"+
					"one="+URLEncoder.encode(RV.save.oneID)+"&"+
					"uid="+RV.dUser.uid;
			String s=XWeb.getUrl(URI);
			if(s!=null){
				try{
					// The JSON payload is taken from the second line of the response.
					String rs=s.split("\\\n")[1];
					JSONObject jo=new JSONObject(rs);
					st=jo.getInt("status");
					// A positive status stores the face id returned by the server, then saves and
					// uploads the preview.
					if(st>0){
						RV.dUser.face=jo.getInt("face");//更新玩家头像
						uploadfile();//上传文件
					}
				}catch(Exception e){}
			}
			return false;
		}
		
		@Override
		public boolean EEvent() {
			// On success the panel closes and RV.isFaceChange is set; -3 and -10 have their own
			// messages, and any other value, including -1, is reported as a lost connection.
			if(st>0){
				dispose();
				RV.isFaceChange=true;
			}else if(st==-3){
				MainActivity.ShowToast("服务器异常");
			}else if(st==-10){
				MainActivity.ShowToast("VIP等级不足");
			}else{
				MainActivity.ShowToast("与服务器断开连接");
			}
			return false;
		}
	};
}
