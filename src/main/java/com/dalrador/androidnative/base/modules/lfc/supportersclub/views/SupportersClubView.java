package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

/**
 * A base view for supporters club views
 */
public class SupportersClubView extends ConstraintLayout {

    /**
     * Every constructor goes through initAttrs, so subclasses override initViews to build their
     * contents.
     */
    public SupportersClubView(Context context) {
        super(context);

        initAttrs(context, null, 0);
    }

    public SupportersClubView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs, 0);
    }

    public SupportersClubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Initialize the view with the attributes set through XML
     *
     * @param context      The context needed to fetch the styled attributes
     * @param attrs        The XML attributes for this layout
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies
     *                     default values for the view. Can be 0 to not look for defaults.
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The base class reads no attributes; it only passes on to initViews, which does nothing
        // here.
        initViews(context, attrs, defStyleAttr);
    }

    protected void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * Set data on the view, in this case a {@link Group}
     *
     * @param group Group object
     */
    protected void setData(Group group) {
    }
}
