/*
 * Draws one textured or flat-coloured quad through the fixed-function GL10 pipeline, built from
 * native-order direct buffers. Each draw call rebuilds the vertex buffer only when zoomX or zoomY
 * has changed since the last build, and rebuilds the texture coordinates only when mirror has
 * flipped. The GL texture upload is deferred from loadBitmap to the next draw, because only draw
 * has a GL handle. Texture names are shared across meshes through XVal.TMap, keyed by bitmap.
 * Static helpers convert pixel coordinates to GL coordinates and back using the XVal scale fields.
 */
package meltera.root.shape;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import meltera.rt.XVal;
import meltera.rt.XViewport;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class XMesh
{  
	protected Bitmap mBitmap;
	public XViewport viewport;
	private FloatBuffer verticesBuffer = null;
	private ShortBuffer indicesBuffer = null;
	/**
	 * Stays -1 until setIndices records the real count, so a subclass must set indices before the
	 * first draw.
	 */
	private int numOfIndices = -1;
	
	protected float rgba[] = {1.0f, 1.0f, 1.0f, 1.0f};
	private FloatBuffer colorBuffer = null;

	private FloatBuffer mTextureBuffer = null;

  	public int x = 0, y = 0 , z = 0;
	public float angle = 0, zoomX = 1.0f,zoomY =1.0f ,opacity = 1.0f;
	/**
	 * Starts equal to the default zoom of 1, so updateBuffer does nothing until zoom changes; the
	 * first vertices must come from a constructor.
	 */
	private float tempZoomX = 1,tempZoomY = 1;
	public boolean mirror = false;
	private boolean tempMirror = false;
	private boolean mShouldLoadTexture = false;
	public boolean visible = true;
	protected int planeW, planeH;

	public void draw(GL10 gl)
	{	
		// Returns before glPushMatrix, so the push/pop pair stays balanced.
		if(!visible || opacity == 0) return ;
		gl.glPushMatrix();

		updateBuffer();

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);

		// Untextured meshes scale their own rgba by opacity; textured ones use opacity in every
		// channel, which modulates the bitmap's colours.
		if(mBitmap == null)
			gl.glColor4f(rgba[0] * opacity, rgba[1] * opacity, rgba[2] * opacity, rgba[3] * opacity);
		else
			gl.glColor4f(opacity,opacity,opacity,opacity);

		if (colorBuffer != null) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		}

		// Upload happens here, not in loadBitmap, because it needs the GL handle; the flag makes
		// it run once per loadBitmap call.
		if(mShouldLoadTexture)
		{
			LoadGlTexture(gl);
			updateTextureCoordinates();
			mShouldLoadTexture=false;
		}
		// No map entry, or an id of -1, draws the quad untextured.
		if (XVal.TMap.get(mBitmap) != null && XVal.TMap.get(mBitmap) != -1 && mTextureBuffer != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			updateTextureCoordinates();
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, XVal.TMap.get(mBitmap));
		}
		
		gl.glShadeModel(GL10.GL_SMOOTH);

		int dx = x, dy = y;

		if (viewport != null) 
		{
			dx += viewport.x + viewport.ox;
			dy += viewport.y + viewport.oy;
		}

		// Y is negated because screen y grows downward while GL y grows upward; the offset
		// includes the viewport origin.
		gl.glTranslatef(toGLWidth(dx), -toGLHeight(dy), 0);

		gl.glRotatef(angle, 0, 0, 1);
		gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		if (XVal.TMap.get(mBitmap) != null && XVal.TMap.get(mBitmap) != -1 && mTextureBuffer != null)
		{
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);		
		}
		
		// Leaves these capabilities off after every mesh, whatever a previous draw set.
		gl.glDisable(GL10.GL_CULL_FACE);  
		gl.glDisable(GL10.GL_DEPTH_TEST); 
		gl.glDisable(GL10.GL_ALPHA_TEST);
		
		gl.glPopMatrix();
		
		
	}
	
	private void updateBuffer()
	{
		if(tempZoomX != zoomX || tempZoomY != zoomY)
		{
			tempZoomX = zoomX;
			tempZoomY = zoomY;
			// The size comes from the bitmap scaled by XVal.ZoomBitmap, or from planeW/planeH when
			// there is no bitmap.
			float w = mBitmap == null ? planeW : mBitmap.getWidth() * XVal.ZoomBitmap;
			float h = mBitmap == null ? planeH : mBitmap.getHeight() * XVal.ZoomBitmap;
			
			// Vertices 0,1 sit at pixel row h (the bottom) and vertices 2,3 at row 0 (the top);
			// toGLY turns larger pixel y into lower GL y.
			float vertices[] = {
					toGLX(0), 
					toGLY(h * zoomY),
					0.0f, 
					
					toGLX(w * zoomX), 
					toGLY(h * zoomY),
					0.0f, 
					
					toGLX(0), 
					toGLY(0), 
					0.0f, 
					
					toGLX(w * zoomX), 
					toGLY(0), 
					0.0f };
			
			// Two triangles, 0-1-2 and 1-3-2, cover the four corners.
			short[] Indices = {  0, 1, 2, 1, 3, 2};
			setIndices(Indices);
			setVertices(vertices);
		}	
	}
	
	protected void setVertices(float[] vertices) 
	{
		// Four bytes per float; native byte order is what GL reads, and rewinding to 0 makes GL
		// start at the first vertex.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		verticesBuffer = vbb.asFloatBuffer();
		verticesBuffer.put(vertices);
		((Buffer) verticesBuffer).position(0);
	}
	
	protected void setIndices(short[] Indices) 
	{
		ByteBuffer vbb = ByteBuffer.allocateDirect(Indices.length * 2);
		vbb.order(ByteOrder.nativeOrder());
		indicesBuffer = vbb.asShortBuffer();
		indicesBuffer.put(Indices);
		((Buffer) indicesBuffer).position(0);
		
		// glDrawElements in draw uses this count, so indices and count must always be set
		// together.
		numOfIndices = Indices.length;
	}
	
	protected void setColor(float r, float g, float b, float a) 
	{
		rgba[0] = r;
		rgba[1] = g;
		rgba[2] = b;
		rgba[3] = a;
	}

	protected void setColors(float[] colors) 
	{
		ByteBuffer vbb = ByteBuffer.allocateDirect(colors.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		colorBuffer = vbb.asFloatBuffer();
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);
	}
	
	
	private void updateTextureCoordinates() 
	{
		// A missing buffer also forces a build, so the first textured draw always gets
		// coordinates.
		if(tempMirror != mirror || mTextureBuffer == null)
		{
			tempMirror = mirror;
			
			float[] textureCoordinates;
			if(mirror)
			{
				// Mirroring swaps u between left and right while v is unchanged, flipping the
				// image horizontally.
				textureCoordinates = new float[] {
						1.0f,1.0f,
						0.0f,1.0f,
						1.0f,0.0f,
						0.0f,0.0f};
			}
			else
			{
				textureCoordinates = new float[] {
						
						0.0f,1.0f,
						1.0f,1.0f,
						0.0f,0.0f,
						1.0f,0.0f};
				
			}
			setTextureCoordinates(textureCoordinates);
		}	
	}

	protected void setTextureCoordinates(float[] textureCoords) 
	{
		ByteBuffer vbb = ByteBuffer.allocateDirect(textureCoords.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mTextureBuffer = vbb.asFloatBuffer();
		mTextureBuffer.put(textureCoords);
		((Buffer) mTextureBuffer).position(0);
	}
	
	public void loadBitmap(Bitmap bitmap)
	{
		this.mBitmap = bitmap;
		this.mShouldLoadTexture = true;
	}
	private void LoadGlTexture(GL10 gl) 
	{
		// A bitmap already in the map reuses its texture name; only the pixel upload below
		// repeats.
		if (XVal.TMap.get(mBitmap) == null)
		{
			int[] textures = new int[1];
			gl.glGenTextures(1, textures, 0);
			
			XVal.TMap.put(mBitmap, textures[0]);
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, XVal.TMap.get(mBitmap));
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,	GL10.GL_LINEAR);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
	}
	
	/**
	 * Angle is in radians here, unlike the degrees that draw passes to glRotatef. At angle 0 the
	 * result is the longer screen side divided by the bitmap height.
	 */
	public float getRZoomY(float angle)
	{
		if(XVal.GHeight > XVal.GWidth)
			return (float)Math.sqrt((Math.pow(XVal.GHeight*Math.cos(angle),2.0) + Math.pow(XVal.GWidth * Math.sin(angle),2)))/mBitmap.getHeight();
		else
			return (float)Math.sqrt((Math.pow(XVal.GWidth*Math.cos(angle),2.0) + Math.pow(XVal.GHeight * Math.sin(angle),2)))/mBitmap.getHeight();
	}
	
	public float getSceneZoom(float zoom)
	{
		// Reduces to 1/zoom, so zoom 2 gives 0.5 and zoom 0 gives infinity.
		return (1/(zoom*zoom)) * zoom;
	}
	 
	public static float toGLX(float x) 
	{
		return -1 + toGLWidth(x);
	}
	
	public static float toGLY(float y) 
	{
		return 1 - toGLHeight(y);
	}
	
	public static float toGLWidth(float width) 
	{
		// A fixed offset of SceneDX/4 scaled by XRATIO, plus width scaled by XRATIO.
		return (((XVal.SceneDX/4) * XVal.XRATIO) + width * XVal.XRATIO);
	}

	public static float toGLHeight(float height) 
	{
		return (((XVal.SceneDY/4) * XVal.YRATIO) + height * XVal.YRATIO);
	}
	
	public static float toScreenX(float x) 
	{
		// Subtracting -XRATIO adds XRATIO before scaling to screen width.
		return toScreenWidth(x - (-1 * XVal.XRATIO));
	}
	
	public static float toScreenY(float y) 
	{
		return toScreenHeight(1 - y);
	}
	
	public static float toScreenWidth(float width) 
	{
		// Scales GL width by GWidth over 2·XRATIO.
		return width * XVal.GWidth / (2f * XVal.XRATIO);
	}
	
	public static float toScreenHeight(float height) 
	{
		return 	height * XVal.GHeight /2f;
	}
	
	
}
