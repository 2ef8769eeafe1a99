package com.zalnotra.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: the subclass names its layout, sets up its views in initView, fills
 * them in initData and reads its arguments in resolveBundle. A non-zero gravity places the window
 * there, offset by showX/showY.
 */
public abstract class BaseFragmentDialog extends DialogFragment implements View.OnClickListener {

    protected Context mContext;
    protected int showX;
    protected int showY;
    protected int gravity;
    private boolean dataSet;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void resolveBundle(Bundle bundle);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the view exists. Without arguments, resolveBundle is not
        // called.
        if (getArguments() != null) resolveBundle(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here, because the dialog adds it itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // A new view gets initData again at its next onStart.
        dataSet = false;
    }

    /** The data is filled in once the view is in the shown dialog (the subclasses size it and read the dialog's window). */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the dialog shows again. The data is filled in once per view.
        if (!dataSet) {
            dataSet = true;
            initData();
        }
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // Gravity 0 leaves the window where the dialog puts it by default.
        if (window != null && gravity != 0) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.x = showX;
            lp.y = showY;
            window.setAttributes(lp);
        }
    }

    /** Shows the dialog with args as its arguments, unless it is already added. */
    public void showDialog(FragmentManager manager, Bundle args, String tag) {
        // Showing a fragment that is already added would throw, so a second call does nothing.
        if (isAdded()) return;
        // Null args keep the arguments given before.
        if (args != null) setArguments(args);
        show(manager, tag);
    }

    /** Makes this dialog the click listener of the view with that id. */
    protected void bindViewClickListener(int id) {
        View root = getView();
        // Nothing is bound before the view exists or when the id is not in it.
        if (root != null && root.findViewById(id) != null) root.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
