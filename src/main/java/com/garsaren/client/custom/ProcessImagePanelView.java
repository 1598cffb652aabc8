/*
 * Draws a loading overlay on an image: a translucent dark band that shrinks from the top as a
 * 0–100 progress value rises, with the percentage as text. startProcess launches a worker thread
 * that raises progress by one per tick with growing pauses and redraws through setProgress. At 100
 * it posts a message that hides the view. The worker and UI thread share progress, isProcessStart
 * and processThread; setViewVisibility or a new startProcess call ends the earlier worker's loop.
 */
package com.garsaren.client.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ProcessImagePanelView extends ImageView {
	int width = 0;
	int height = 0;
	Context context = null;
	int progress = 0;
	/**
	 * Description:页面重绘的线程睡眠值，单位：毫秒，默认为500毫秒
	 *
	 */
	private int sleepTime = 500;

	private Paint mPaint;

    private boolean isProcessStart = false;	//是否开始加载了，开始加载才会显示加载图片
    private volatile Thread processThread = null;
    /**
     * Created on the thread that constructs the view, so handleMessage runs there; this lets the
     * worker thread hide the view without touching it directly. 101 is the code the worker sends
     * on reaching 100.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
					setVisibility(View.GONE);
                    break;
            }
        }
    };

	public ProcessImagePanelView(Context context) {
		super(context);
		this.context = context;
		mPaint = new Paint();
	}

	public ProcessImagePanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProcessImagePanelView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		mPaint = new Paint();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);

		//上面区域
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#70000000"));
		// Dark band height is height minus height*progress/100: with height 200 and progress 25 it
		// covers 0 to 150, leaving the bottom 50 clear.
		canvas.drawRect(0, 0, getWidth(),
                getHeight()-getHeight()*progress/100, mPaint);

		//下面区域
		mPaint.setColor(Color.parseColor("#00000000"));
		canvas.drawRect(0, getHeight()-getHeight()*progress/100,
				getWidth(), getHeight(),
				mPaint);

		//显示进度百分比数字
		mPaint.setTextSize(30);
		mPaint.setColor(Color.parseColor("#E2E2E2"));
		mPaint.setStrokeWidth(2);
		Rect bounds = new Rect();
		// Measuring the fixed string "100%" keeps the text's left edge in one place whatever the
		// digit count.
		mPaint.getTextBounds("100%", 0, "100%".length(), bounds);

		canvas.drawText(progress+"%",
				getWidth()/2-bounds.width()/2,
				getHeight()/2, mPaint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets the worker thread call this; the redraw itself happens on the UI
		// thread.
		postInvalidate();
	}

    /**
     * Description: 控制图片的显示和隐藏
     *
     * @param visibility 显示或隐藏
     */
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
        progress = 0;
        isProcessStart = false;
    }

    public void startProcess() {
        progress = 0;
        isProcessStart = true;
        setVisibility(View.VISIBLE);
        processThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The identity check ends this loop once startProcess has replaced processThread,
                // so an older worker stops counting.
                while (isProcessStart && Thread.currentThread() == processThread) {
					if (progress != 100) {
						progress++;
						setProgress(progress);
						try {
							if(progress >= 6900){
								sleepTime += 500;
							}else if(progress >= 5900){
								sleepTime += 200;
							}else if(progress >= 4900){
								sleepTime += 100;
							}else if(progress >= 2500){
								sleepTime += 80;
							}else{
								// The pause grows on every tick: on a first run from 500 ms, the
								// first ticks sleep 540, 580 and 620 ms, so the count slows as it
								// goes.
								sleepTime += 40;
							}
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						//进度完成，通知隐藏视图
						handler.sendEmptyMessage(101);
						break;
					}
                }
            }
        });
        processThread.start();
    }

}
