/*
 * A quad mesh that adds frame-counted tweens of opacity, position and zoom, plus a parabolic hop.
 * A fade, slide, scale or parabola call stores a per-frame step and a frame count. Each call to
 * update then advances every active tween by one frame, and the next draw in XMesh shows the
 * result. isAnim reports whether any tween still has frames left.
 */
package meltera.root.shape;

import android.graphics.Bitmap;

import meltera.rt.XColor;
import meltera.rt.XVal;

import javax.microedition.khronos.opengles.GL10;

public class XPlane extends XMesh
{ 
	private float[] textureCoordinates = null;
	protected float tmpOpacity = 0.0f, endOpacity = 0.0f, diffO = 0.0f;
	protected int fadeFrames = 0;
	
	protected float tmpX = 0.0f, tmpY = 0.0f;
	protected int endX = 0, endY = 0;
	protected float diffX = 0.0f, diffY = 0.0f;
	
	protected int slideFrames = 0;
	
	protected float tmpZoomX = 0.0f, tmpZoomY = 0.0f, endZoomX = 0.0f, endZoomY = 0.0f, diffZoomX = 0.0f, diffZoomY = 0.0f;
	protected int scaleFrames = 0;
	
	protected float tmpA = 0;
	protected int tmpB = 0 , tmpC = 0;
	protected float PstartX = 0,diffPX = 0,tmpPX = 0;
	protected boolean LeftPX = false;
	protected int parabolaFrames = 0;
	
	public XPlane ()
	{
		
	}
	
	/**
	 * Keeps w and h in planeW/planeH so XMesh.updateBuffer can rebuild this untextured quad when
	 * zoom changes.
	 */
	public XPlane(int w, int h, XColor color) 
	{
		short[] Indices = {  0, 1, 2, 1, 3, 2};
		
		float vertices[] = {
				toGLX(0), 
				toGLY(h),
				0.0f, 
				
				toGLX(w), 
				toGLY(h),
				0.0f, 
				
				toGLX(0), 
				toGLY(0), 
				0.0f, 
				
				toGLX(w), 
				toGLY(0), 
				0.0f };
			
		// The whole rgba array is replaced with the one returned by the colour object.
		rgba = color.OColor();
		planeW = w;
		planeH = h;
		
		setIndices(Indices);
		setVertices(vertices);
	}
	
	public XPlane(Bitmap bitmap) 
	{
		initTexture(bitmap);
	}
	
	protected void initTexture(Bitmap bitmap) 
	{
		
		short[] Indices = {  0, 1, 2, 1, 3, 2};
		
		// Uses the same bitmap-times-ZoomBitmap size as XMesh.updateBuffer, so later zoom rebuilds
		// match.
		float vertices[] = {
				toGLX(0), 
				toGLY(bitmap.getHeight() * XVal.ZoomBitmap),
				0.0f, 
				
				toGLX(bitmap.getWidth() * XVal.ZoomBitmap), 
				toGLY(bitmap.getHeight() * XVal.ZoomBitmap),
				0.0f, 
				
				toGLX(0), 
				toGLY(0), 
				0.0f, 
				
				toGLX(bitmap.getWidth() * XVal.ZoomBitmap), 
				toGLY(0), 
				0.0f };
		
		setIndices(Indices);
		setVertices(vertices);
		
		if (bitmap != null)
		{
			loadBitmap(bitmap);
			
			// Calls this class's private method, not XMesh's, so the buffer starts unmirrored.
			updateTextureCoordinates();
		}
	}
	
	public boolean isAnim()
	{
		return ((fadeFrames > 0) || (slideFrames > 0) || (scaleFrames > 0) || (parabolaFrames > 0));
	}
	
	public void fade(float bOpacity, float eOpacity, int frames)
	{
		// A frame count of zero or less jumps straight to the end opacity.
		if(frames <= 0)
		{
			opacity = eOpacity;

			visible = opacity > 0;
		}
		else
		{	
			fadeFrames = frames;
			endOpacity = eOpacity;
			// For example, going from 0 to 1 over 4 frames gives a step of 0.25.
			diffO = (eOpacity - bOpacity) / (frames * 1.0f);
			
			tmpOpacity = bOpacity;
			opacity = bOpacity;
		}
	}
	
	public void fadeTo(float eOpacity, int frames)
	{
		fade (opacity, eOpacity, frames);
	}
	private void updateFade()
	{
		if (fadeFrames > 0)
		{
			--fadeFrames;
			
			// The last frame assigns endOpacity exactly, so float rounding in the steps never
			// leaves opacity short.
			if (fadeFrames <= 0)
			{
				opacity = endOpacity;
			}
			else
			{
				tmpOpacity += diffO;
				opacity = tmpOpacity;
			}
			
			visible = opacity > 0;
		}
	}
	
	public void slide(int bX, int bY, int eX, int eY, int frames)
	{
		if(frames <= 0)
		{
			x = eX;
			y = eY;
		}
		else
		{
			slideFrames = frames;
			
			endX = eX;
			endY = eY;
			
			diffX = (endX - bX) / (frames * 1.0f);
			diffY = (endY - bY) / (frames * 1.0f);
			
			// Float accumulators keep fractional steps that the int x and y would lose to
			// truncation.
			tmpX = bX;
			tmpY = bY;
			
			x = bX;
			y = bY;
		}
	}
	
	public void slideTo(int eX, int eY, int frames)
	{
		slide (x, y, eX, eY, frames);
	}
	
	private void updateSlide()
	{
		if (slideFrames > 0)
		{
			--slideFrames;
			
			if (slideFrames <= 0)
			{
				x = endX;
				y = endY;
			}
			else
			{
				tmpX += diffX;
				tmpY += diffY;
				
				x = (int)tmpX;
				y = (int)tmpY;
			}
		}
	}
	
	public void scale(float bzx, float bzy, float ezx, float ezy, int frames)
	{
		if(frames <= 0)
		{
			zoomX = ezx;
			zoomY = ezy;
		}
		else
		{
			scaleFrames = frames;
			endZoomX = ezx;
			endZoomY = ezy;
			// For example, scaling from 1 to 2 over 10 frames gives a step of 0.1.
			diffZoomX = (endZoomX - bzx) / frames * 1.0f;
			diffZoomY = (endZoomY - bzy) / frames * 1.0f;
			tmpZoomX = bzx;
			tmpZoomY = bzy;
			zoomX = bzx;
			zoomY = bzy;
		}
	}
	
	public void scaleTo(float ezx, float ezy, int frames)
	{
		scale (zoomX, zoomY, ezx, ezy, frames);
	}
	
	private void updateScale()
	{
		if (scaleFrames > 0)
		{
			--scaleFrames;
			
			if (scaleFrames <= 0)
			{
				zoomX = endZoomX;
				zoomY = endZoomY;
			}
			else
			{
				tmpZoomX += diffZoomX;
				tmpZoomY += diffZoomY;
				
				zoomX = tmpZoomX;
				zoomY = tmpZoomY;
			}
		}
	}
	
	/*********************穿越语句 对一个图片进行处理 使他能够做他的抛物线**************************/
	
	/**
	 * 起点与终点相同
	 * @param xRoat 二次项系数
	 * @param X0 常数项
	 * @param frames 花费的帧数
	 * @param left 往左变更或者是往右。 
	 */
	public void parabola(float xRoat,int X0,int frames,boolean left,int cycle)
	{
		tmpA = xRoat;
		tmpB = X0;
		tmpC = y;
		// Root of xRoat·t² + X0 = 0; if both are nonzero with the same sign, the square root is
		// NaN. For example, xRoat 1 and X0 -100 give 10.
		PstartX = (float) Math.sqrt((-tmpB)/tmpA);
		LeftPX = left;
		parabolaFrames = frames;
		tmpPX = -Math.abs(PstartX);
		// With root 10, cycle 0 and 20 frames, the step is 1, so t goes from -10 to 10 and y ends
		// back at its start.
		diffPX = Math.abs(PstartX) * (cycle + 2) /parabolaFrames *1.0f;
	}
	
	private void parabolaupdate()
	{
		if(parabolaFrames > 0)
		{
			parabolaFrames-- ;
			tmpPX += diffPX;
			// When t = 0 in the example, tmpY is -100, so y sits at start + 100.
			int tmpY = (int)(tmpA*tmpPX*tmpPX + tmpB);
			// x moves by the truncated step, so a step below 1 leaves x unchanged; left true
			// increases x.
			if(LeftPX)
				x += (int)(diffPX);
			else
				x -= (int)(diffPX);
			y = tmpC - tmpY;
		}
	}
	
	/**************************穿越功能结束****************************/
	 
	public void dispose()
	{
		
	}
	
	public void update(GL10 gl)
	{
		 // Each tween runs independently; a slide and a parabola running together both write x and
		 // y, and parabola writes last.
		 updateFade();
		 updateSlide();
		 updateScale();
		 parabolaupdate();
	}
	
	/**
	 * Always rebuilds unmirrored coordinates, whatever the mirror field holds.
	 */
	private void updateTextureCoordinates() 
	{ 
		textureCoordinates = new float[] 
			{ 
				0.0f, 1.0f, 
				1.0f, 1.0f, 
				0.0f, 0.0f, 
				1.0f, 0.0f };
		
		setTextureCoordinates(textureCoordinates);
	}
}
