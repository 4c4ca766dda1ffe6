/*
 * Keeps each tab's font and text color in line with its selection state, using two color resource
 * IDs read from ctl_ attributes. A global layout listener styles every tab once, on the first
 * layout pass that finds at least one tab. After that, a tab selection listener restyles the tabs
 * whose state changes. Both paths go through setTabFont and setTabTextColor, which walk the
 * children of a tab's view.
 */
package com.dalrador.androidnative.core.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.util.ViewPumpUtils
import com.google.android.material.tabs.TabLayout

/**
 * Custom [TabLayout] with the ability to specify tab text color per tab selection state.
 * Tab text can have two colors: default tab color and selected tab color.
 */
class CustomTabLayout : TabLayout {

    /**
     * Color resource ID for unselected tabs. 0, the value left when the attribute is absent,
     * leaves the tab's text color untouched.
     */
    @ColorRes
    var defaultTabFontColor: Int = 0
    /**
     * Color resource ID for the selected tab, following the same rule for 0.
     */
    @ColorRes
    var selectedTabFontColor: Int = 0

    constructor(context: Context) : super(context) {
        initAttrs(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs, defStyleAttr)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyle: Int) {
        attrs?.let {
            val typeArray: TypedArray = context.obtainStyledAttributes(it, R.styleable.CustomTabLayout)
            try {
                defaultTabFontColor =
                    typeArray.getResourceId(R.styleable.CustomTabLayout_ctl_defaultTabColor, defaultTabFontColor)
                selectedTabFontColor =
                    typeArray.getResourceId(R.styleable.CustomTabLayout_ctl_selectedTabColor, selectedTabFontColor)
            } finally {
                typeArray.recycle()
            }
        }
        // style all tabs once after the first layout that has tabs
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Layout passes that happen before any tab exists are ignored and the listener stays
            // registered. Once tabs are found, it styles them and removes itself, so the styling
            // runs only once.
            override fun onGlobalLayout() {
                if (tabCount > 0) {
                    setAllTabFonts()
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Reselection applies the same styling as selection.
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                setTabFont(tab.position, R.string.tab_selected_font_path)
                setTabTextColor(tab.position, selectedTabFontColor)
            }

            override fun onTabUnselected(tab: Tab) {
                setTabFont(tab.position, R.string.tab_default_font_path)
                setTabTextColor(tab.position, defaultTabFontColor)
            }

            override fun onTabReselected(tab: Tab) {
                setTabFont(tab.position, R.string.tab_selected_font_path)
                setTabTextColor(tab.position, selectedTabFontColor)
            }
        })
    }

    /**
     * selectedTabPosition is -1 when no tab is selected, and then every tab gets the default font
     * and color. For example, with 3 tabs and tab 1 selected, tabs 0 and 2 get the default style
     * and tab 1 the selected one.
     */
    private fun setAllTabFonts() {
        // Iterate over all tabs and apply font and color by selection state
        var i = 0
        val tabCount = tabCount
        // This guard keeps the do-while from running its body once when there are no tabs.
        if (tabCount > 0) {
            do {
                if (i == selectedTabPosition) {
                    setTabFont(i, R.string.tab_selected_font_path)
                    setTabTextColor(i, selectedTabFontColor)
                } else {
                    setTabFont(i, R.string.tab_default_font_path)
                    setTabTextColor(i, defaultTabFontColor)
                }
                i++
            } while (i < tabCount)
        }
    }

    /**
     * font is a string resource that holds a font path, which is passed with each child view to
     * ViewPumpUtils.setFontForTextView. A missing tab or tab view is skipped.
     */
    private fun setTabFont(index: Int, @StringRes font: Int) {
        val fontPath = context.resources.getString(font)
        val tab: Tab? = getTabAt(index)
        if (tab != null) {
            val view: TabView? = tab.view
            if (view != null) {
                val childCount = view.childCount
                // Change the font of every child of the tab view
                var i = 0
                if (childCount > 0) {
                    do {
                        ViewPumpUtils.setFontForTextView(view.getChildAt(i), fontPath)
                        i++
                    } while (i < childCount)
                }
            }
        }
    }

    /**
     * Only TextView children are recolored, and all other children are skipped.
     */
    private fun setTabTextColor(index: Int, @ColorRes color: Int) {
        // 0 means no color was configured, so the tab keeps its current text color.
        if (color == 0)
            return
        val colorResolved = context.resources.getColor(color)
        val tab: Tab? = getTabAt(index)
        if (tab != null) {
            val view: TabView? = tab.view
            if (view != null) {
                val childCount = view.childCount
                // Change the text color of every text child of the tab view
                var i = 0
                if (childCount > 0) {
                    do {
                        (view.getChildAt(i) as? TextView)?.let { textView ->
                            textView.setTextColor(colorResolved)
                        }
                        i++
                    } while (i < childCount)
                }
            }
        }
    }
}
