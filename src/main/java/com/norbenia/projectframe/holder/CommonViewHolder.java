/*
 * Wraps one row view, caches its child views by id and offers chainable setters for text, images,
 * visibility, progress, checked state and listeners, plus helpers that launch activities. The
 * constructor stores the holder as the row view's tag, which lets getOrCreateAt recover it when a
 * list hands back a recycled convertView. The setters find views through findCachedView, so each
 * child id costs one findViewById per holder. Each setter casts the found view to the type it
 * needs, so the id must name a view of that type.
 */
package com.norbenia.projectframe.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 公共的ViewHolder，缓存子View并提供设置数据、事件的便捷方法
 * 可在获取实例后设置对应的Position
 * 可使用Activity或Fragment启动Activity
 * protected <T extends View> T findCachedView(int id)已经做了子View缓存处理
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * item根视图
     */
    private View itemView;
    /**
     * Child views keyed by resource id. findCachedView fills it lazily, and it stays valid when
     * the holder is reused because the row view does not change.
     */
    private final SparseArray<View> views;
    /**
     * Source of resources and drawables for the setters below; the activity helpers take their own
     * Activity or Fragment instead.
     */
    private final Context context;
    private Object data;//可设置进行点击等事件的数据
    /**
     * Every static factory sets -1 except getOrCreateAt, which passes the caller's position and
     * rewrites it when a row is reused.
     */
    private int position;

    /**
     * Private, so holders come only from the static factories; super(itemView) sets the inherited
     * itemView to the same view this class keeps in its own field.
     */
    private CommonViewHolder(Context context, View itemView, int position) {
        super(itemView);
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        this.itemView = itemView;
        //在视图被复用时使用
        this.itemView.setTag(this);
    }

    /**
     * 从布局文件创建视图Holder，position为-1
     */
    public static CommonViewHolder createFromLayout(Context context, int layoutResId) {
        return new CommonViewHolder(context, View.inflate(context, layoutResId, null), -1);
    }

    /**
     * 从布局文件创建视图Holder，布局添加到parent中，position为-1
     */
    public static CommonViewHolder createFromInflater(Context context, int layoutResId, ViewGroup parent) {
        return new CommonViewHolder(context, LayoutInflater.from(context).inflate(layoutResId, parent), -1);
    }

    /**
     * 使用已有视图创建视图Holder，position为-1
     */
    public static CommonViewHolder wrap(Context context, View view) {
        return new CommonViewHolder(context, view, -1);
    }

    /**
     * 获取或创建CommonViewHolder，position为-1
     */
    public static CommonViewHolder getOrCreate(Context context, View convertView, ViewGroup parent, int layoutId) {
        return getOrCreateAt(context, convertView, parent, layoutId, -1);
    }

    /**
     * convertView为null时从布局创建，否则复用其标签中的Holder并更新position
     */
    public static CommonViewHolder getOrCreateAt(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        // A null convertView means the list has no view to recycle, so a new row is inflated
        // against parent for its layout parameters but not attached, because adapters must return
        // unattached views.
        if (convertView == null) {
            holder = new CommonViewHolder(
                    context, LayoutInflater.from(context).inflate(layoutId, parent, false), position);
        } else {
            // A recycled convertView must come from this class, since only its constructor sets
            // the tag to a CommonViewHolder; any other tag fails the cast.
            holder = (CommonViewHolder) convertView.getTag();
            holder.setPosition(position);
        }
        return holder;
    }


    public <T extends View> T getView(int viewId) {
        return findCachedView(viewId);
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView tv = findCachedView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setTextRes(int viewId, int resId) {
        TextView tv = findCachedView(viewId);
        CharSequence text = context.getApplicationContext().getText(resId);
        tv.setText(text);
        return this;
    }

    public CharSequence getText(int viewId) {
        TextView tv = findCachedView(viewId);
        return tv.getText();
    }

    public CommonViewHolder setImageRes(int viewId, int resId) {
        ImageView iv = findCachedView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        View v = findCachedView(viewId);
        v.setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int textColor) {
        TextView tv = findCachedView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView tv = findCachedView(viewId);
        // Unlike setTextColor, which takes a color value, this resolves a color resource id
        // through the holder's context first.
        tv.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = findCachedView(viewId);
        // false maps to GONE, so the view also gives up its layout space; use setInvisible to keep
        // the space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setInvisible(int viewId, boolean invisible) {
        View view = findCachedView(viewId);
        // true maps to INVISIBLE, which hides the view but keeps its space in the layout.
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    public CommonViewHolder setEnabled(int viewId, boolean enabled) {
        View view = findCachedView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar pb = findCachedView(viewId);
        pb.setProgress(progress);
        return this;
    }

    public CommonViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar pb = findCachedView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // max 100, setting progress 150 first would store 100 even after max became 200.
        pb.setMax(max);
        pb.setProgress(progress);
        return this;
    }

    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar pb = findCachedView(viewId);
        pb.setMax(max);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findCachedView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = findCachedView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = findCachedView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        // The id must name a CompoundButton such as a CheckBox or Switch; other views fail the
        // cast.
        CompoundButton view = findCachedView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        View view = findCachedView(viewId);
        // Only CompoundButton and CheckedTextView carry checked state; any other view type is left
        // untouched without error.
        if (view instanceof CompoundButton)
            ((CompoundButton) view).setChecked(checked);
        else if (view instanceof CheckedTextView)
            ((CheckedTextView) view).setChecked(checked);
        return this;
    }

    /**
     * Each argument is a drawable resource id, and 0 or below leaves that side empty; for example,
     * left=R.drawable.icon with the rest 0 shows one icon on the left. It returns nothing, so it
     * ends a chain.
     */
    public void setCompoundDrawables(int viewId, int left, int top, int right, int bottom) {
        Drawable leftDrawable = null;
        Drawable topDrawable = null;
        Drawable rightDrawable = null;
        Drawable bottomDrawable = null;
        TextView textView = getView(viewId);
        if (left > 0) {
            // Context.getDrawable exists from Lollipop on; older systems load through Resources
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                leftDrawable = context.getDrawable(left);
            } else {
                leftDrawable = context.getResources().getDrawable(left);
            }
            if (leftDrawable != null) {
                // Bounds are needed because TextView.setCompoundDrawables draws each drawable at
                // its own bounds, and a drawable with empty bounds would not appear.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            }
        }
        if (top > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topDrawable = context.getDrawable(top);
            } else {
                topDrawable = context.getResources().getDrawable(top);
            }
            if (topDrawable != null) {
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            }
        }
        if (right > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rightDrawable = context.getDrawable(right);
            } else {
                rightDrawable = context.getResources().getDrawable(right);
            }
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
        }
        if (bottom > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bottomDrawable = context.getDrawable(bottom);
            } else {
                bottomDrawable = context.getResources().getDrawable(bottom);
            }
            if (bottomDrawable != null) {
                bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
            }
        }
        // All four slots are set at once, so a side passed as 0 replaces any drawable that was
        // there before.
        textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    public View getItemView() {
        return itemView;
    }

    public CommonViewHolder setSelected(int viewId, boolean selected) {
        View view = findCachedView(viewId);
        view.setSelected(selected);
        return this;
    }

    // 以下为调用处使用的别名

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findCachedView(int resId) {
        // Look for the view in the cache.
        View view = views.get(resId);
        // A null entry counts as a miss, so an id that is missing from the row is searched again
        // on every call and returns null.
        if (view == null) {
            // Retrieve and cache the view.
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }

        // The cast is unchecked here, so a wrong type shows up as a ClassCastException where the
        // caller stores the result.
        return (T) view;
    }

    /**
     * 设置ViewHolder对应的数据
     * @param data
     */
    public void setData(Object data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 启动Activity，使用Activity启动Activity
     * @param activity                  发起跳转的Activity
     * @param startedClass              启动跳转Activity class
     */
    public void startActivity(Activity activity, Class startedClass) {
        // Plain launch with no extra and no result request, which keeps the calling activity open.
        startActivity(activity, startedClass, null, -1, false);
    }

    /**
     * 启动Activity，使用Activity启动Activity
     * @param activity                  发起跳转的Activity
     * @param startedClass              启动跳转Activity class
     * @param finish                    是否finish掉原Activity
     */
    public void startActivity(Activity activity, Class startedClass, boolean finish) {
        startActivity(activity, startedClass, null, -1, finish);
    }

    /**
     * 启动Activity，使用Activity启动Activity
     * @param activity                  发起跳转的Activity
     * @param startedClass              启动跳转Activity class
     * @param extra                     跳转Activity传递的数据，以startedClass的类名为key
     * @param requestCode               请求code，小于0时不需要返回结果
     * @param finish                    是否finish掉原Activity
     */
    public void startActivity(Activity activity, Class startedClass, Class extra, int requestCode, boolean finish) {
        // The extra is a Class object, stored as a Serializable under the started class's full
        // name; starting com.example.Detail puts it under the key com.example.Detail.
        Intent intent = new Intent(activity, startedClass);
        if (null != extra) {
            intent.putExtra(startedClass.getName(), extra);
        }
        // A negative requestCode launches without expecting a result; 0 or above uses
        // startActivityForResult, so the result returns to this activity's onActivityResult.
        if (requestCode < 0)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, requestCode);

        if (finish) {
            activity.finish();
        }
    }

    public void startActivityFromFragment(Fragment fragment, Class startedClass) {
        startActivityFromFragment(fragment, startedClass, null, -1, false);
    }

    public void startActivityFromFragment(Fragment fragment, Class startedClass, Class extra, int requestCode, boolean finish) {
        // The fragment must be attached, since getActivity() supplies the intent's context and,
        // when finish is set, the activity that is closed.
        Intent intent = new Intent(fragment.getActivity(), startedClass);
        if (null != extra) {
            intent.putExtra(startedClass.getName(), extra);
        }
        // Launching through the fragment rather than its activity sends a requested result to the
        // fragment's own onActivityResult.
        if (requestCode < 0)
            fragment.startActivity(intent);
        else
            fragment.startActivityForResult(intent, requestCode);

        if (finish) {
            fragment.getActivity().finish();
        }
    }
}
