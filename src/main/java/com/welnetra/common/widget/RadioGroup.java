package com.welnetra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroup extends LinearLayout {

    // holds the checked id; the selection is empty by default
    int checkedId = -1;
    // set while the group itself changes a child's checked state
    boolean checking = false;
    // listener for the children radio buttons
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    // notified when the checked id changes
    private OnRadioCheckedListener checkListener;
    private HierarchyChangeWrapper hierarchyChangeListener;

    public RadioGroup(Context context) {

        super(context);
        // Only this constructor forces vertical; inflated groups keep the orientation from their
        // attributes.
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public RadioGroup(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }

    private void init() {
        checkedChangeListener = new RadioCheckChangeListener(this);
        hierarchyChangeListener = new HierarchyChangeWrapper(this);
        // Calls super because the override below only stores a listener inside the wrapper; the
        // wrapper itself has to be the one registered with the framework.
        super.setOnHierarchyChangeListener(hierarchyChangeListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyChangeListener.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            // The flag is lowered before setCheckedId, so the listener callback runs with it
            // false.
            checking = true;
            setChildChecked(checkedId, true);
            checking = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                checking = true;
                // A newly added checked button wins: the earlier one is unchecked and its id
                // replaced.
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                checking = false;
                setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {

            int childCount = ((ViewGroup) child).getChildCount();
            for (int i = 0; i < childCount; i++) {
                // A grandchild counts when it is a RadioButton; a ViewGroup counts by the first
                // RadioButton under it, and other views or a ViewGroup without one are skipped.
                final View grandchild = ((ViewGroup) child).getChildAt(i);
                final RadioButton button = grandchild instanceof ViewGroup ? findRadioButton((ViewGroup) grandchild)
                        : grandchild instanceof RadioButton ? (RadioButton) grandchild : null;
                if (button != null && button.isChecked()) {
                    checking = true;
                    if (checkedId != -1) {
                        setChildChecked(checkedId, false);
                    }
                    checking = false;
                    setCheckedId(button.getId());
                }
            }
        }

        // The checked-state bookkeeping runs before the child is attached, so findViewById in
        // setChildChecked reaches only earlier buttons, which is what unchecking the previous one
        // needs.
        super.addView(child, index, params);
    }

    /**
     * Depth-first search that stops at the first child that is a RadioButton or a ViewGroup, even
     * if that ViewGroup holds none; returns null when nothing matches.
     */
    public RadioButton findRadioButton(ViewGroup child) {
        RadioButton radioButton = null;
        int childCount = child.getChildCount();
        for (int j = 0; j < childCount; j++) {
            if (child.getChildAt(j) instanceof RadioButton) {
                radioButton = (RadioButton) child.getChildAt(j);
                break;
            } else if (child.getChildAt(j) instanceof ViewGroup) {
                radioButton = findRadioButton((ViewGroup) child.getChildAt(j));
                break;
            }
        }
        return radioButton;
    }

    /**
     * <p>Stores the checked radio button id and notifies the listener.</p>
     *
     * @param id the id of the checked radio button
     * @see #getCheckedRadioButtonId()
     */
    private void setCheckedId(int id) {
        checkedId = id;
        if (checkListener != null) {
            // Fires even when the id is unchanged, as when onFinishInflate re-sends the current
            // id.
            checkListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        View v = findViewById(id);

        if (v != null && v instanceof RadioButton) {
            ((RadioButton) v).setChecked(checked);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnRadioCheckedListener listener) {
        this.checkListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * {@inheritDoc}
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public LayoutParams(int w, int h) {
            super(w, h);
        }

        // missing width or height attributes default to WRAP_CONTENT
        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttribute, int heightAttribute) {

            // The two-argument getLayoutDimension throws when the attribute is absent, so it is
            // called only after hasValue.
            if (a.hasValue(widthAttribute)) {
                width = a.getLayoutDimension(widthAttribute, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttribute)) {
                height = a.getLayoutDimension(heightAttribute, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }

    }


    /**
     * <p>Called when the checked radio button of the group changes.</p>
     */
    public interface OnRadioCheckedListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    /**
     * Set on every radio button of the group: a newly checked button unchecks the old one and
     * becomes the group's checked id.
     */
    private static class RadioCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final RadioGroup group;

        RadioCheckChangeListener(RadioGroup group) {
            this.group = group;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // changes the group makes itself are not reported again
            if (group.checking) {
                return;
            }
            group.checking = true;
            if (group.checkedId != -1) {
                group.setChildChecked(group.checkedId, false);
            }
            group.checking = false;
            group.setCheckedId(buttonView.getId());
        }
    }

    /**
     * Attaches the group's checked listener to radio buttons added to it, also to those inside
     * an added layout, and passes the events on to the user's listener.
     */
    private static class HierarchyChangeWrapper implements ViewGroup.OnHierarchyChangeListener {
        private final RadioGroup group;
        OnHierarchyChangeListener listener;

        HierarchyChangeWrapper(RadioGroup group) {
            this.group = group;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            setButtonListener(child, group.checkedChangeListener);
            if (listener != null) {
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            setButtonListener(child, null);
            if (listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }

        private void setButtonListener(View child, CompoundButton.OnCheckedChangeListener checkedListener) {
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(checkedListener);
            } else if (child instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                    setButtonListener(((ViewGroup) child).getChildAt(i), checkedListener);
                }
            }
        }
    }
}
