/*
 * Shows a live camera preview, preferring the front camera, and is driven only by surface
 * callbacks. surfaceCreated opens the camera, sets its display orientation to match the screen
 * rotation and binds it to the holder. surfaceChanged reopens the camera if it was released, then
 * starts the preview, and surfaceDestroyed stops and releases it. The camera, context and camera
 * id are static, so all instances share one camera and the context of the most recently
 * constructed view. Each camera step catches its own exceptions, so a failure leaves the view
 * without a preview instead of ending the activity.
 */
package us.CallaRo.VirtualGirl;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{
	   
		private static Camera mCamera;
		private static Context context;
		private static int cameraId;
		private SurfaceHolder holder;

	    
	    
	    @SuppressWarnings("deprecation")
		public CameraPreview(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        // Kept for setCameraDisplayOrientation, which casts it to Activity, so the view must
	        // be inflated in an Activity.
	        CameraPreview.context = context;
	        

	        // Install a SurfaceHolder.Callback so we get notified when the
	        // underlying surface is created and destroyed.
	        holder = getHolder();
	        holder.addCallback(this);
	        // deprecated setting
	        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        
	    }

		@Override
	    public void surfaceDestroyed(SurfaceHolder holder) {

			try{ 
			mCamera.stopPreview();
			} catch (Exception e){
			}
			// Setting this to null after release is what lets surfaceChanged detect the released
			// camera and reopen it.
			try{mCamera.release();
			mCamera = null;
			}catch(Exception e){
				
			}
		}
		
		
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			try{
			// Covers a surface that was destroyed and rebuilt: the camera is opened again before
			// the preview starts.
			if(mCamera==null){
			surfaceCreated(holder);
			}
			}catch(Exception e){
				
			}
			if (mCamera != null){
			  try{ 
			    mCamera.startPreview();
			    } catch (Exception e){
				}
			}
			
		}
		

		
		/**
		 * Keeps the first front-facing camera that opens and its id. With none, Camera.open() picks
		 * the first back-facing camera, taken as id 0, and may return null.
		 */
		private Camera openFrontFacingCameraGingerbread()
		{
		    int cameraCount = 0;
		    Camera cam = null;
		    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		    // Reset before the search so the back-camera fallback uses id 0 and does not keep an
		    // id from an earlier open.
		    cameraId = 0;
		    cameraCount = Camera.getNumberOfCameras();
		    for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
		        Camera.getCameraInfo( camIdx, cameraInfo );
		        if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
		            try {
		                cam = Camera.open( camIdx );
		                cameraId = camIdx;
		                break;
		            } catch (RuntimeException e) {
		            }
		        }
		    }

		    if(cam == null) cam = Camera.open();

		    return cam;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			try{
			setWillNotDraw(false);
		    mCamera = openFrontFacingCameraGingerbread();
		    // This depends on cameraId, which was just set as a side effect of the open call
		    // above.
		    setCameraDisplayOrientation(context, cameraId, mCamera);
		    mCamera.setPreviewDisplay(holder);
		    } catch (Exception e){
			}
		   
		}
		
		public static void setCameraDisplayOrientation(Context context, int cameraId, android.hardware.Camera camera) {

			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, info);
			int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
			int degrees = 0;
			// Any rotation value outside the four constants leaves degrees at 0.
			switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
			}

			int result;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Example: a front camera mounted at 270 with the screen at 90 gives (270+90)%360 = 0,
			// then (360-0)%360 = 0; a back camera at 90 with rotation 0 gives (90-0+360)%360 = 90.
			result = (info.orientation + degrees) % 360;
			result = (360-result) % 360;  // compensate the mirror
			} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
			}
			camera.setDisplayOrientation(result);
			}
	    
	}
