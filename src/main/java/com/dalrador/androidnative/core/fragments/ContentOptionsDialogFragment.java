/*
 * Dialog with a title, a message, a scroll area of capped height for option views, and a cancel
 * button that dismisses it. The views are looked up in onCreateView, which then calls the
 * registered initialization listener. The listener is the point at which a caller can fill the
 * dialog through addView and the text setters. Those setters use the looked-up views, so calling
 * them before onCreateView fails with a null reference.
 */
package com.dalrador.androidnative.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.ContextContentTypes;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.views.ContentOptionsView;
import com.dalrador.androidnative.core.views.MaxHeightScrollView;

import java.util.HashMap;

public class ContentOptionsDialogFragment extends DialogFragment {

    private FragmentInitializationCompleteListener mListener;
    private MaxHeightScrollView mOptionsScrollView;
    private TextView mTitleText;
    private TextView mMessageText;

    /**
     * Stores type and params in the arguments bundle under the keys "type" and "params"; nothing
     * in this class reads them back.
     */
    public static ContentOptionsDialogFragment newInstance(ContextContentTypes type,
                                                           HashMap<String, Object> params) {
        ContentOptionsDialogFragment frag = new ContentOptionsDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("params", params);
        frag.setArguments(args);

        return frag;
    }

    /**
     * No arguments bundle is set, so getArguments() returns null for this instance.
     */
    public static ContentOptionsDialogFragment newInstance() {
        return new ContentOptionsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar, so the layout's own title text is the only
        // heading.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlbumUploadDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_content_options_dialog, container, false);
        mTitleText = view.findViewById(R.id.content_options_dialog_title_text);
        mMessageText = view.findViewById(R.id.content_options_dialog_message_text);
        mOptionsScrollView = (MaxHeightScrollView) view.findViewById(R.id.content_options_view);
        // The 150 dp cap is turned into pixels by multiplying by the density, e.g. a density of
        // 2.0 gives a limit of 300 pixels.
        mOptionsScrollView.setMaxHeight((int) (150 * Dalrador.mDensity));

        Button mCancelButton = view.findViewById(R.id.content_options_dialog_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentOptionsDialogFragment.this.dismiss();
            }
        });

        // Runs before the view is returned and attached, but after every field above is assigned,
        // so the listener may call the setters safely.
        if (mListener != null) {
            mListener.onInitializationComplete();
        }
        return view;
    }

    /**
     * Needs onCreateView to have run first, since mOptionsScrollView is assigned there.
     */
    public void addView(ContentOptionsView view) {
        mOptionsScrollView.addView(view);
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public void setMessageText(String message) {
        mMessageText.setText(message);
    }

    /**
     * Must be set before onCreateView runs, or the completion call is missed.
     */
    public void setOnFragmentInitializationCompleteListener(FragmentInitializationCompleteListener listener) {
        this.mListener = listener;
    }

    /**
     * The activity this fragment is attached to, or null while it is detached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
