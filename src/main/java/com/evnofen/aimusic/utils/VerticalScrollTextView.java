/*
 * A TextSwitcher that rotates through a list of strings, sliding each new line up from below. Once
 * setAnimTime installs the view as factory, it builds its own TextViews from its style fields. An
 * UpdateHandler drives the rotation: message 2 starts it at once, message 0 shows the next string
 * and schedules itself again after textStillTime, and message 1 cancels the pending tick. The
 * handler reaches the view only through a weak reference, and detaching from the window removes
 * every queued message, which stops the rotation.
 */
package com.evnofen.aimusic.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//记录上下滚动的控件
public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    //字体大小
    public float textSize;
    //内边距
    public int padding;
    //字体显示颜色
    public int textColor;
    //显示最大的行数
    public int maxLines;
    //设置默认文本显示的时间
    public long textStillTime;
    //调用获取下标
    public int currentIndex;
    //用于记录文本的排版样式
    public int textGravity;
    //获取上下文环境
    public Context context;
    //文本数组
    public ArrayList<String> textList;
    //文本点击监听事件
    public interface ItemClickListener{
    }
    //文本轮播的执行
    public UpdateHandler handler;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 15F;
        padding = 5;
        textColor = Color.WHITE;
        maxLines = 1;
        textStillTime = 4000L;
        // Starts at -1 so the first tick moves to 0 and shows the first string.
        currentIndex = -1;
        textGravity = Gravity.LEFT;
        // A Handler built with no looper argument binds to the looper of the thread constructing
        // the view, normally the UI thread, where setText has to run.
        handler = new UpdateHandler(this);
        this.context = context;
        textList = new ArrayList<>();
    }

    /**
     * @return 设置显示的文字
     * */
    @Override
    public View makeView() {
        TextView tv = new TextView(context);
        tv.setGravity(textGravity);
        tv.setMaxLines(maxLines);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(textColor);
        // setTextSize with a bare float is in scaled pixels, so the default 15 means 15sp; padding
        // is in raw pixels.
        tv.setTextSize(textSize);
        tv.setClickable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerticalScrollTextView.getOnItemClickListener(VerticalScrollTextView.this);
            }
        });
        return tv;
    }

    /**
     * 移除文本标识
     * */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // With a null token every pending tick is dropped, so rotation stays stopped until
            // message 2 is sent again after reattaching.
            handler.removeCallbacksAndMessages(null);
        }
        setOnItemClickListener(null);
    }

    /**
     * @param time 时间间隔
     * 动画显示的时间
     * */
    public void setAnimTime(long time) {
        // On the first call, installs this view as the factory, which builds the switched TextViews
        // through makeView; set size, colour, lines and gravity before this call, as later changes
        // do not reach views already built.
        if (getChildCount() == 0) {
            setFactory(this);
        }
        // This constructor takes absolute pixel offsets: the incoming line moves from 100px below
        // into place while the outgoing one moves 100px up, both over the given time.
        Animation in = new TranslateAnimation(0.0F, 0.0F, 100.0F, 0.0F);
        in.setDuration(time);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0.0F, 0.0F, 0.0F, -100.0F);
        out.setDuration(time);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * @param itemClickListener 文本点击事件监听
     * */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
    }

    /**
     * @param stillTime 停顿时间
     * 设置文本停顿时间
     * */
    public void setTextStillTime(long stillTime) {
        textStillTime = stillTime;
    }

    /**
     * @param maxLines 显示行数
     * 设置最大的显示行数
     * */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * @param textGravity 排列方式
     * 设置文本排列方式
     * */
    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    /**
     * @param texts 文本数组
     * 设置文本数组
     * */
    public void setTextList(List<String> texts) {
        textList.clear();
        // The strings are copied into the view's own list, so later changes to the caller's list
        // are not seen; a null argument throws.
        textList.addAll(texts);
        // Resetting to -1 makes the next tick show the first of the new strings.
        currentIndex = -1;
    }

    public static class UpdateHandler extends Handler {
        public WeakReference<VerticalScrollTextView> weakReference;

        public UpdateHandler(VerticalScrollTextView view) {
            // A weak reference lets the view be collected while messages are still queued; ticks
            // arriving after that do nothing.
            weakReference = new WeakReference(view);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VerticalScrollTextView view = weakReference.get();
            if (view != null) {
                UpdateHandler handler = view.handler;
                switch (msg.what) {
                    case 0:
                        ArrayList list = VerticalScrollTextView.getTextList(view);
                        // An empty list shows nothing but still reschedules, so the rotation keeps
                        // polling until strings are set or it is stopped.
                        if (list.size() > 0) {
                            VerticalScrollTextView.setCurrentIndex(view, VerticalScrollTextView.getCurrentIndex(view) + 1);
                            // The index only grows and is wrapped by modulo: with three strings,
                            // index 4 shows entry 4 % 3 = 1.
                            view.setText((CharSequence) list.get(VerticalScrollTextView.getCurrentIndex(view) % list.size()));
                        }

                        handler.sendEmptyMessageDelayed(0, VerticalScrollTextView.getTextStillTime(view));
                        break;
                    case 1:
                        handler.removeMessages(0);
                        break;
                    case 2:
                        // Zero delay makes the first string appear on the next loop pass rather
                        // than after textStillTime.
                        handler.sendEmptyMessageDelayed(0, 0L);
                        break;
                }
            }
        }
    }

    public static int getCurrentIndex (VerticalScrollTextView verticalScrollTextView){
        return verticalScrollTextView.currentIndex;
    }

    public static void setCurrentIndex (VerticalScrollTextView verticalScrollTextView, int currentIndex) {
        verticalScrollTextView.currentIndex = currentIndex;
    }

    public static long getTextStillTime (VerticalScrollTextView verticalScrollTextView) {
        return verticalScrollTextView.textStillTime;
    }

    public static ArrayList getTextList (VerticalScrollTextView verticalScrollTextView) {
        return verticalScrollTextView.textList;
    }

    //不保存点击监听，始终返回null
    public static ItemClickListener getOnItemClickListener (VerticalScrollTextView verticalScrollTextView) {
        return null;
    }

}
