/*
 * Shows a map bitmap loaded from the map_path extra, with a pointer image drawn at each point from
 * the regions extra, and centres the view on the first point. The map and pointers are drawn once
 * into a larger canvas bitmap, padded by one pointer size on every side. Panning and zooming
 * change matrix; the touch, zoom and reset listeners are built with this activity. All setup runs
 * inside one try block, so a failure is logged and the rest of onCreate is skipped.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES11;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.ImageLoader;
import pl.bramevex.myconf.common.Logger;

// show image and mark region
public class MapRegionActivity extends Activity {

	// the picture
	private Bitmap mapBitmap;
	/**
	 * Bitmap taken from pointerDrawable in renderMap and drawn once per region point.
	 */
	private Bitmap pointerBitmap;
	private Drawable pointerDrawable;
	  
	/**
	 * Pixel of the pointer image that sits on the marked point, set to (6, 45) in onCreate. It is
	 * subtracted when drawing and doubled in centerOn.
	 */
	Point pointerOffset;
	  
	/**
	 * matrix holds the transform that centerOn applies through setImageMatrix. It and the gesture
	 * fields below are package-private, so same-package classes such as the listeners built from
	 * this activity can reach them.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	int touchMode = 0;
	
	PointF midPoint = new PointF();
	PointF startPoint = new PointF();
	
	float scale = 1f;
	float oldSpacing = 1f;
	
	/**
	 * Screen centre, set in onCreate to half the display size; centerOn moves the marked point
	 * towards it.
	 */
	PointF translation = new PointF();
	
	/**
	 * Stays null when the regions extra is missing or empty, and then no initial centring is done.
	 */
	Point firstRegionPoint = null;
	private ArrayList<Point> regionPoints = null;
	
	private ZoomControls zoomControls;
	private Button resetButton;
	ImageView mapImage;
	
    @Override
    public void onCreate( Bundle savedInstanceState) {
    	
    	try {
			super.onCreate(savedInstanceState);
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			setContentView( R.layout.map_region );
	    	
			WindowManager.LayoutParams params = getWindow().getAttributes();
	    	params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    	getWindow().setAttributes( params );
	    	
			Bundle extras = getIntent().getExtras();
			
			if ( extras != null && !extras.isEmpty() ) {
				
				if ( extras.containsKey( "regions" ) ) {
					
					ArrayList<String> regions = extras.getStringArrayList( "regions" );
					
					if ( regions != null ) {
						// A present but empty list still yields a non-null, empty regionPoints.
						regionPoints = new ArrayList<Point>();
						
						if ( regions.size() > 0 ) {
							for ( int i = 0; i < regions.size(); ++i ) {
								// Each entry is parsed as "x,y", so "120,45" becomes Point(120,
								// 45). A malformed entry throws and lands in the outer catch.
								String array[] = regions.get( i ).split( "," );
								int x = Integer.parseInt( array[ 0 ] );
								int y = Integer.parseInt( array[ 1 ] );
								regionPoints.add( new Point( x, y ) );
							}
						
							firstRegionPoint = regionPoints.get( 0 );
						}
					}
				}
				
				if ( extras.containsKey( "map_path" ) ) {
	
					// extract bitmap from file
					String path = extras.getString( "map_path" );
					mapBitmap = ImageLoader.loadBitmap( path, getApplicationContext() );
					// A null bitmap shows the unsupported-function toast and finishes the
					// activity.
					checkSupported( mapBitmap );
					
				}
			}
	
			Display display = getWindowManager().getDefaultDisplay();
			 
			int width = display.getWidth();
			int height = display.getHeight();
			
			// Integer division: a 1080x1920 display gives a translation of (540, 960).
			translation.set( width / 2, height / 2 );
			
			mapImage = (ImageView)findViewById( R.id.imageView );
			mapImage.setOnTouchListener( touchListener );

			// load pointer image
			pointerDrawable = getResources().getDrawable( R.drawable.pointer_big );
			pointerOffset = new Point( 6, 45 );

			renderMap( mapImage, mapBitmap, pointerDrawable, regionPoints, pointerOffset );

			if ( firstRegionPoint != null ) {
				centerOn( mapImage, firstRegionPoint );
			}
			
			zoomControls = (ZoomControls)findViewById( R.id.zoomControls );
			// Sets how often zoom clicks repeat, in milliseconds, while a zoom button is held.
			zoomControls.setZoomSpeed( 300L );
			zoomControls.setOnZoomInClickListener( new ZoomInClickListener( this ) );
			zoomControls.setOnZoomOutClickListener( new ZoomOutClickListener( this ) );
			
			resetButton = (Button)findViewById( R.id.buttonReset );
			resetButton.setOnClickListener( new ResetZoomClickListener( this ) );
			
		} catch ( Exception e ) {
			Logger.error( "MapRegionActivity", e.toString() );
		}
    }

    /**
     * Created during field initialisation, before onCreate runs, so it already exists when
     * setOnTouchListener is called.
     */
    private View.OnTouchListener touchListener = new MapTouchListener( this );
    
    /**
     * Shows a message and finishes the activity when the element could not be loaded.
     * @param element UI component
     */
	private void checkSupported( Object element ) {
		// finish only schedules the close, so the caller keeps running after this returns.
		if ( element == null ) {
			Toast.makeText( getApplicationContext(), getString( R.string.your_device_doesn_t_support_this_fuction ), Toast.LENGTH_SHORT ).show();
			finish();
		}
	}
	
	/**
	 * Renders map on screen.
	 * @param imageView user defined imageview component for displaying map
	 * @param mapImage map image
	 * @param pointerImage pointer image
	 * @param regions points in map defining regions of marked area
	 * @param pointerOffset offset to be set for painting pointer image
	 */
	private void renderMap( ImageView imageView, Bitmap mapImage, Drawable pointerImage, ArrayList<Point> regions, Point pointerOffset ) {
		
		int pointerWidth = pointerImage.getIntrinsicWidth();
		int pointerHeight = pointerImage.getIntrinsicHeight();

		// The canvas is padded by one pointer size on each side. For a 800x600 map and a 40x60
		// pointer it is 880x720, with the map drawn at (40, 60).
		int bitmapWidth = mapImage.getWidth() + pointerWidth * 2;
		int bitmapHeight = mapImage.getHeight() + pointerHeight * 2;
		
		// Two attempts are made. An OutOfMemoryError on the first drops retry to 1 and the loop
		// tries again; a second one sets retry to 0, tags the view "BUG" and ends the loop. Any
		// other exception stops at once without setting an image.
		int retry = 2;
		
		while ( retry > 0 ) {
			try {
				Bitmap canvasBitmap = Bitmap.createBitmap( bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565 );
				Canvas canvas = new Canvas();
				canvas.setBitmap( canvasBitmap );
				canvas.drawBitmap( mapImage, pointerWidth, pointerHeight, new Paint() );

				pointerBitmap = ( (BitmapDrawable)pointerImage ).getBitmap();

				if ( regions != null ) {
					for ( Point point : regions ) {
						// Region coordinates are shifted by the padding and then by the pointer
						// offset. With a 40x60 pointer, point (100, 200) draws the pointer at
						// (134, 215).
						canvas.drawBitmap( pointerBitmap, point.x + pointerWidth - pointerOffset.x, point.y + pointerHeight - pointerOffset.y, new Paint() );
					}
				}
				
				int sdk = android.os.Build.VERSION.SDK_INT;
				
				//get maximum texture size
				final int[] maxTextureSize = new int[ 1 ];
				
				// API 7 and lower query the limit through GLES 1.1 and later versions through GLES
				// 2.0; the result lands in maxTextureSize[0].
				if( sdk <= Build.VERSION_CODES.ECLAIR_MR1 ) {
					GLES11.glGetIntegerv( GLES11.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0 );
				} else {
					GLES20.glGetIntegerv( GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0 );
				}
				
				//if image size is above the maximum texture size force software rendering
				if( canvas.getHeight() > maxTextureSize[ 0 ]|| canvas.getWidth() > maxTextureSize[ 0 ] ) {
					
					if ( sdk >= android.os.Build.VERSION_CODES.HONEYCOMB ) {
						imageView.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
					}
					
					imageView.setImageBitmap( canvasBitmap );
					
				} else {
					
					//if image can be rendered by both software and hardware use hardware rendering
					if ( canvas.getHeight() <= maxTextureSize[ 0 ] && canvas.getWidth() <= maxTextureSize[ 0 ] ) {
						imageView.setImageBitmap( canvasBitmap );
					}
				}
				
				// Leaves the retry loop after the first successful render.
				break;
			}
			catch ( OutOfMemoryError e ) {
				--retry;
				if( retry == 0 ) {
					imageView.setTag( "BUG" );
				}
				Logger.error( "MapRegionActivity", "OutOfMemoryException catched" );
			}
			catch( Exception e ) { break; }
		}
	}

	/**
	 * Performs centering map to the passed coordinate.
	 * @param imageView UI component - imageView
	 * @param point absolute coordinates
	 */
	private void centerOn( ImageView imageView, Point point ) {
		// The point, minus twice the pointer offset, is moved to the screen centre. With
		// translation (540, 960) and point (100, 200), the shift is (428, 670).
		matrix.postTranslate( -point.x - ( pointerOffset.x * 2 ) + translation.x, 
								-point.y - ( pointerOffset.y * 2 ) + translation.y );
		imageView.setImageMatrix( matrix );
	}
	  
	/**
	 * Returns spacing between two fingers.
	 * @param event MotionEvent object
	 * @return float
	 */
	float spacing( MotionEvent event ) {
		// Distance between pointers 0 and 1, so the event must carry two pointers. For (0, 0) and
		// (30, 40) it returns 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt( x * x + y * y );
	}
	  
	/**
	 * Returns midpoint between two fingers
	 * @param point PointF object
	 * @param event MotionEvent object
	 */
	void midPoint( PointF point, MotionEvent event ) {
		// Writes into the given PointF instead of allocating a new one. For (0, 0) and (30, 40)
		// the result is (15, 20).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set( x / 2, y / 2 );
	}
}
