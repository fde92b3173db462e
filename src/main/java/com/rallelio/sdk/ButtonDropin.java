package com.rallelio.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rallelio.sdk.internal.ButtonPrivate;
import com.rallelio.sdk.internal.MerchantActionActivity;
import com.rallelio.sdk.models.MerchantAction;

/**
 * A ready-made button for a {@link ButtonContext}. prepareForDisplay asks for the merchant action
 * of the context and reports whether there is one; a click then opens that action.
 */
public class ButtonDropin extends TextView {

    private MerchantAction merchantAction;
    private Listener listener;

    public ButtonDropin(Context context) {
        this(context, null);
    }

    public ButtonDropin(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.ButtonDropin);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (merchantAction == null) {
                    return;
                }
                listener.onClick(ButtonDropin.this);
                ButtonPrivate.safelyOpenIntent(getContext(),
                        MerchantActionActivity.createIntent(getContext(), merchantAction));
            }
        });
    }

    public void prepareForDisplay(ButtonContext buttonContext, Listener listener) {
        this.listener = listener;
        merchantAction = Button.getButton(getContext()).getMerchantAction(buttonContext);
        if (merchantAction != null) {
            setText(getContext().getString(R.string.button_dropin_hotels,
                    buttonContext.getSubjectLocation().getName()));
        }
        listener.onPrepared(merchantAction != null);
    }

    public interface Listener {
        void onPrepared(boolean isReady);

        void onClick(ButtonDropin buttonDropin);
    }
}
