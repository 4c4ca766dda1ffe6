/*
 * Post-processes every inflated view through ViewPump: once inflation has produced a TextView, it
 * applies the font named by the dalrador_customFontPath attribute from assets, or otherwise hands
 * the view to ViewPumpUtils for the default typeface.
 */
package com.dalrador.androidnative.core.util;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public class CustomViewPumpInterceptor implements Interceptor
{
    @Override
    public InflateResult intercept( Chain chain )
    {
        InflateRequest request = chain.request();
        // Inflation runs first so there is a view to restyle.
        InflateResult result = chain.proceed( request );

        if ( result.view() instanceof TextView )
        {
            TextView view = (TextView)result.view();
            if ( view != null )
            {
                // Reads the XML attributes of this inflation; the TypedArray is recycled right
                // after the one value is read, so nothing may use it later.
                TypedArray attributes = view.getContext().obtainStyledAttributes( request.attrs(), R.styleable.TextView );
                String fontPath = "";

                //  Only read the custom font path when attributes are present.
                if ( attributes.length() > 0 )
                {
                    // getString returns null when the attribute is absent, which the check below
                    // treats like an empty path.
                    fontPath = attributes.getString( R.styleable.TextView_dalrador_customFontPath );
                }
                attributes.recycle();

                if ( fontPath != null &&
                     !fontPath.isEmpty() )
                {
                    Typeface customTypeface = Typeface.createFromAsset( request.context()
                                                                               .getAssets(), fontPath );
                    view.setTypeface( customTypeface );
                }
                //  Update the view to use the default font unless a custom font is being used
                // specifically for the view.
                else
                    {
                        // Keeps the existing style, such as bold, for the default typeface, or
                        // passes -1 when the view has none.
                        int style = view.getTypeface() != null ? view.getTypeface().getStyle() : -1;

                        ViewPumpUtils.setDefaultTypefaceForView( view, style );
                    }
            }
        }

        return result;
    }
}
