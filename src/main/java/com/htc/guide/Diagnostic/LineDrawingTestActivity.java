/*
 * Shows a full-screen drawing surface whose only view is MyView, a white TextView with a centered
 * hint that also records touch drags into one Path drawn in red, round, 12-px strokes. A press
 * starts a subpath, movement adds quadratic segments through midpoints once the finger has moved
 * at least 4 px, and a release draws a line to the last accepted point. The activity finishes when
 * it stops, so the drawing does not persist.
 */
package com.htc.guide.Diagnostic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.util.StringUtil;
import com.htc.lib1.theme.NavBarColorUtil;

public class LineDrawingTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature must run before setContentView, or the framework throws.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(new MyView(this));
	        
	        NavBarColorUtil.setNavBarBkg(getWindow());
	    }
	    
	    public class MyView extends TextView {
	    	private Paint   paint;
	    	private Path    path;
	    	/**
	    	 * The last accepted touch point, which is the control point for the next curve
	    	 * segment.
	    	 */
	    	private float   lastX, lastY;
	    	
	    	RectF rectF = new RectF();
	    	
	        public MyView(Context context) {
	          super(context);
	          setText(StringUtil.getUpperCase(context.getApplicationContext(),getString(R.string.line_drawing_test_hint)));
	          setBackgroundColor(Color.WHITE);
	          setGravity(Gravity.CENTER);
	          setTextAppearance(context, R.style.list_body_secondary_l);
	          // Pads each side by 16.6% of the screen width; for example, a width of 1080 px gives
	          // (int)(1080 * 0.166) = 179 px.
	          int padding = (int)(HtcGuideContext.getInstance(context).getScreenWidth() * 0.166);
	          setPadding(padding, 0, padding, 0);
	          this.paint = new Paint();
	          this.paint.setAntiAlias(true);
	          this.paint.setDither(true);
	          this.paint.setColor(Color.RED);
	          this.paint.setStyle(Paint.Style.STROKE);
	          this.paint.setStrokeJoin(Paint.Join.ROUND);
	          this.paint.setStrokeCap(Paint.Cap.ROUND);
	          this.paint.setStrokeWidth(12);
	          this.path = new Path();
	        }

	        @Override
	        protected void onDraw(Canvas canvas) {
	          super.onDraw(canvas);
	          // The path is drawn after super.onDraw, so strokes appear over the hint text. The
	          // path is never reset, so every stroke stays on screen.
	          canvas.drawPath(this.path, this.paint);
	          
	        }

	        private void startStroke(float x, float y) {
	          this.path.moveTo(x, y);
	          this.lastX = x;
	          this.lastY = y;
	        }

	        private void continueStroke(float x, float y) {
	          final float dx = Math.abs(x - this.lastX);
	          final float dy = Math.abs(y - this.lastY);
	          
	          // Moves under 4 px on both axes are ignored. For example, from (100,100) a move to
	          // (102,103) adds nothing, while a move to (108,100) adds a curve with control point
	          // (100,100) ending at (104,100), and the last point becomes (108,100).
	          if (dx >= 4 || dy >= 4)  {
	            this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2, (this.lastY + y) / 2);
	            this.lastX = x;
	            this.lastY = y;
	          }
	        }

	        private void finishStroke() {
	          // Closes the gap from the last curve's midpoint end to the last accepted point; the
	          // release coordinates themselves are not used.
	          this.path.lineTo(this.lastX, this.lastY);
	        }

	        @Override
	        public boolean onTouchEvent(MotionEvent event) {
	          final float x = event.getX();
	          final float y = event.getY();

	          // getAction is not masked, so secondary-pointer down and up actions carry other
	          // values and reach the default branch.
	          switch(event.getAction())  {
			  case MotionEvent.ACTION_DOWN: {
				  startStroke(x, y);
				  invalidate();
				  break;
			  }
			  case MotionEvent.ACTION_MOVE: {
				  continueStroke(x, y);
				  invalidate();
				  break;
			  }
			  case MotionEvent.ACTION_UP: {
				  finishStroke();
				  invalidate();
				  break;
			  }
			  default: {
				  break;
			  }
	          }
	          // Returning true claims the gesture, so the view keeps receiving the move and up
	          // events after a down.
	          return true;
	        }
	        
	    }
	    
	    @Override
	    public void onStop(){
	    	super.onStop();
	    	finish();
	    }

}
