/*
 * Draws a 16-bar audio meter or a waveform from values pushed in by the update methods. Each
 * update or clear sets scr to pick the source, stores the value and calls invalidate. onDraw then
 * uses scr and type to choose between a level meter, a peak meter over a byte buffer or a line
 * waveform. Bar gaps depend on the view width, so they are recomputed in onSizeChanged.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;

public class AudioView extends View {
	
	public static final int TYPE_SQUARE = 0;
	public static final int TYPE_WAVEFORM = 1;
	
	private int level = 0;
	private int viewWidth, viewHeight;
	private float[] lines;
	private byte[] data;
	private float barWidth, barGap;
	private Drawable on, rest;
	private Paint paint;
	/**
	 * Selects what onDraw renders: 0 and 1 draw the meter from level, and 2 draws from the byte
	 * buffer. type only matters in mode 2.
	 */
	private int scr = 0;
	private int type = TYPE_SQUARE;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);	
		viewWidth = w;
		viewHeight = h;
		// Sixteen bars with fifteen gaps span the width. For width 320 and bar width 8, the gap is
		// (320 - 128) / 15 = 12.8.
		barGap = (viewWidth - 16 * barWidth)/15f;
	}
	
	public AudioView(Context context) {
        super(context);
        initView(context);
    }
    
    public AudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
	
    private void initView(Context context) {
    	Resources res = context.getResources();
    	data =null;
    	rest = res.getDrawable(R.drawable.htcadvantage_audio_rest);
    	on = HtcAssetUtil.getCategoryDrawable(context, R.drawable.htcadvantage_audio_on);
    	barWidth = (int) res.getDimension(R.dimen.audio_signal_width);
    	// The view has no size yet during construction, so this gap is provisional until
    	// onSizeChanged reports real dimensions.
    	viewWidth = getWidth();
		viewHeight = getHeight();
		barGap = (viewWidth - 16 * barWidth)/15f;
		paint = new Paint();
    }
	
	public void update(byte[] d) {
		scr = 2;
		data = d;
		invalidate();
	}
	
	public void update(int level) {
		scr = 1;
		this.level = level;
		invalidate();
	}
	
	public void clear() {
		scr = 0;
		this.level = 0;
		invalidate();
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scr==2) {
			if (type==TYPE_WAVEFORM) {
				drawLines(canvas);
			} else {
				drawPeak(canvas);
			}
		} else if (scr==1) {
			drawLevel(canvas);
		} else if (scr == 0) {
			drawLevel(canvas);
		} else {
			Log.d("AudioView_Log","unknown scr:"+scr);
		}
	}
	
	private void drawLevel(Canvas canvas) {
		// Scales level from 0..32767 onto 0..16 bars. For example, 16384 gives 16 * 16384 / 32767,
		// about 8.0002, which is eight lit bars.
		drawBars(canvas, ((float)16*level)/32767f, level);
	}
	
	private void drawPeak(Canvas canvas) {
		int level = 0;
		// shift unsigned 8-bit samples to signed around zero
		for (int i = 0, length = data.length; i < length; i++)
			level = Math.max(level, Math.abs((byte) (data[i] + 128)));
		// The loudest shifted sample sets the bar count. Raw byte 0 becomes -128 after the shift,
		// whose absolute value 128 lights all 16 bars, while raw 0x80 becomes 0 and lights none.
		drawBars(canvas, (float)16*level/128f, level);
	}
	
	private void drawBars(Canvas canvas, float level, int level_value) {
		int level_int = (int) level;
		// Keeps two decimals of the fraction. Level 7.45 gives 745 % 100 / 100 = 0.45, which after
		// the loop is drawn as a lit bar 0.45 bars wide over bar index 7.
		float level_remain = (level * 100) % 100 / 100f;
		
		float barleft = 0, barright = 0;
		for (int i = 0; i < 16; i++) {
			barleft = i*(barWidth + barGap);
			barright = barleft + barWidth;
			if (i < level_int) {
				on.setBounds((int)barleft, 0, (int)barright, viewHeight);
				on.draw(canvas);
			} else {
				rest.setBounds((int)barleft, 0, (int)barright, viewHeight);
				rest.draw(canvas);
			}
		}
		if (level_remain != 0) {
			barleft = level_int*(barWidth + barGap);
			barright = barleft + barWidth*level_remain;
			on.setBounds((int)barleft, 0, (int)barright, viewHeight);
			on.draw(canvas);
		}
	}
	
	private void drawLines(Canvas canvas) {
		int len = data.length;
		// The coordinate buffer is reused across frames and reallocated only when the data grows.
		if ((lines == null) || (lines.length < len*4)) {
			lines = new float[len*4];
		}
		
		for (int i = 0; i < len - 1; i++) {
			lines[4*i] = toX(i, len-1);
			lines[4*i + 1] = toY(data[i]);
			lines[4*i + 2] = toX(i + 1, len-1);
			lines[4*i + 3] = toY(data[i + 1]);
		}
		// A buffer of n samples yields n - 1 segments of four floats each. For zero or one sample
		// the count is 0 and nothing is drawn.
		canvas.drawLines(lines, 0, Math.max(0, (len - 1) * 4), paint);
	}
	
	private float toX(int i, int len) {
		// Integer division happens before the float cast. For i = 50, width 320 and len 99, this
		// gives 16000 / 99 = 161.
		return (float) (i * viewWidth / len);
	}
	
	private float toY(byte v) {
		// Shifts the sample to signed and offsets it from the vertical center by the integer ratio
		// viewHeight / 256 per step. For height 512, raw byte 0 maps to 256 - 256 = 0, the top
		// edge.
		return (float) (viewHeight / 2 + (byte) (v + 128) * (viewHeight / 256));
	}
}
