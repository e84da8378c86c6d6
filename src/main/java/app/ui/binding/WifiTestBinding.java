/*
 * Binds the wifi_test_activity screen: twelve buttons, a host input field, a flexbox container and
 * a status text, under a ConstraintLayout root. Either inflate overload builds the layout and
 * passes its root to bind; the one-argument form inflates with no parent. bind looks up the
 * fifteen IDs in a fixed order, each step nested in the previous null check, and throws naming the
 * first ID that is missing. Once built, the instance only holds the references, and getRoot
 * returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * WiFi测试界面
 */
public final class WifiTestBinding implements ViewBinding {
    /**
     * Set from the view given to bind, cast to ConstraintLayout only after every child lookup has
     * succeeded.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnConnect;

    @NonNull
    public final Button btnCopy;

    @NonNull
    public final Button btnDeviceReq;

    @NonNull
    public final Button btnDisconnect;

    @NonNull
    public final Button btnHeart;

    /**
     * The four chunk test buttons are separate fields, each with its own required ID; adding a
     * fifth means a new field, constructor parameter and lookup step in bind.
     */
    @NonNull
    public final Button btnSendChunkTest1;

    @NonNull
    public final Button btnSendChunkTest2;

    @NonNull
    public final Button btnSendChunkTest3;

    @NonNull
    public final Button btnSendChunkTest4;

    @NonNull
    public final Button btnSendWifiTest;

    @NonNull
    public final Button btnSendWifiTest2;

    /**
     * Named without the btn prefix but held as a Button like the others, so the view with this ID
     * must be a Button or a subclass.
     */
    @NonNull
    public final Button checkWifiConnect;

    /**
     * An EditText, so its content is read through getText, which returns an Editable rather than a
     * String.
     */
    @NonNull
    public final EditText etIpHost;

    /**
     * Comes from the com.google.android.flexbox library, not the platform, so that library must be
     * on the classpath for this class to load.
     */
    @NonNull
    public final FlexboxLayout flexboxLayout;

    @NonNull
    public final TextView tvWifiConnectStatus;

    /**
     * Assigns the sixteen references without checks; the parameter order matches the field order
     * and the argument order used by bind.
     */
    public WifiTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConnect,
                            @NonNull Button btnCopy, @NonNull Button btnDeviceReq,
                            @NonNull Button btnDisconnect, @NonNull Button btnHeart,
                            @NonNull Button btnSendChunkTest1, @NonNull Button btnSendChunkTest2,
                            @NonNull Button btnSendChunkTest3, @NonNull Button btnSendChunkTest4,
                            @NonNull Button btnSendWifiTest, @NonNull Button btnSendWifiTest2,
                            @NonNull Button checkWifiConnect, @NonNull EditText etIpHost,
                            @NonNull FlexboxLayout flexboxLayout, @NonNull TextView tvWifiConnectStatus) {
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.btnCopy = btnCopy;
        this.btnDeviceReq = btnDeviceReq;
        this.btnDisconnect = btnDisconnect;
        this.btnHeart = btnHeart;
        this.btnSendChunkTest1 = btnSendChunkTest1;
        this.btnSendChunkTest2 = btnSendChunkTest2;
        this.btnSendChunkTest3 = btnSendChunkTest3;
        this.btnSendChunkTest4 = btnSendChunkTest4;
        this.btnSendWifiTest = btnSendWifiTest;
        this.btnSendWifiTest2 = btnSendWifiTest2;
        this.checkWifiConnect = checkWifiConnect;
        this.etIpHost = etIpHost;
        this.flexboxLayout = flexboxLayout;
        this.tvWifiConnectStatus = tvWifiConnectStatus;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's layout width and height attributes are not applied and
     * the view is returned unattached.
     */
    @NonNull
    public static WifiTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because the view is added to it with addView
     * after inflation.
     */
    @NonNull
    public static WifiTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                boolean attachToParent) {
        // The parent, when given, only supplies LayoutParams here; attachToRoot is false, so
        // attaching is left to the addView call below.
        View root = inflater.inflate(R.layout.wifi_test_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs even after the view was added, so a missing ID still throws after the parent
        // already holds the view.
        return bind(root);
    }

    /**
     * The view passed in (see inflate) must contain every ID below, and its root must be a
     * ConstraintLayout.
     */
    @NonNull
    public static WifiTestBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when one returns null it still holds that ID at
        // the throw. Example: if the first five buttons are found but btnSendChunkTest1 is not,
        // the message names btnSendChunkTest1 and the last nine lookups never run.
        int id = R.id.btnConnect;
        Button btnConnect = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnConnect != null) {
            id = R.id.btnCopy;
            Button btnCopy = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnCopy != null) {
                id = R.id.btnDeviceReq;
                Button btnDeviceReq = (Button) ViewBindings.findChildViewById(rootView, id);
                if (btnDeviceReq != null) {
                    id = R.id.btnDisconnect;
                    Button btnDisconnect = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (btnDisconnect != null) {
                        id = R.id.btnHeart;
                        Button btnHeart = (Button) ViewBindings.findChildViewById(rootView, id);
                        if (btnHeart != null) {
                            id = R.id.btnSendChunkTest1;
                            Button btnSendChunkTest1 = (Button) ViewBindings.findChildViewById(rootView, id);
                            if (btnSendChunkTest1 != null) {
                                id = R.id.btnSendChunkTest2;
                                Button btnSendChunkTest2 = (Button) ViewBindings.findChildViewById(rootView, id);
                                if (btnSendChunkTest2 != null) {
                                    id = R.id.btnSendChunkTest3;
                                    Button btnSendChunkTest3 = (Button) ViewBindings.findChildViewById(rootView, id);
                                    if (btnSendChunkTest3 != null) {
                                        id = R.id.btnSendChunkTest4;
                                        Button btnSendChunkTest4 = (Button) ViewBindings.findChildViewById(rootView, id);
                                        if (btnSendChunkTest4 != null) {
                                            id = R.id.btnSendWifiTest;
                                            Button btnSendWifiTest = (Button) ViewBindings.findChildViewById(rootView, id);
                                            if (btnSendWifiTest != null) {
                                                id = R.id.btnSendWifiTest2;
                                                Button btnSendWifiTest2 = (Button) ViewBindings.findChildViewById(rootView, id);
                                                if (btnSendWifiTest2 != null) {
                                                    id = R.id.checkWifiConnect;
                                                    // Cast to Button like the btn fields; a view of
                                                    // another class here throws ClassCastException
                                                    // rather than reaching the null check.
                                                    Button checkWifiConnect = (Button) ViewBindings.findChildViewById(rootView, id);
                                                    if (checkWifiConnect != null) {
                                                        id = R.id.etIpHost;
                                                        // Needs an EditText or subclass; a plain TextView
                                                        // with this ID would fail this cast.
                                                        EditText etIpHost = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                        if (etIpHost != null) {
                                                            id = R.id.flexboxLayout;
                                                            // The cast needs the library's FlexboxLayout class,
                                                            // not another ViewGroup.
                                                            FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (flexboxLayout != null) {
                                                                id = R.id.tvWifiConnectStatus;
                                                                TextView tvWifiConnectStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (tvWifiConnectStatus != null) {
                                                                    // Reached only after all fifteen lookups succeed;
                                                                    // the root cast comes last, so missing children are
                                                                    // reported before a wrong root type.
                                                                    return new WifiTestBinding((ConstraintLayout) rootView, btnConnect,
                                                                            btnCopy, btnDeviceReq, btnDisconnect, btnHeart,
                                                                            btnSendChunkTest1, btnSendChunkTest2, btnSendChunkTest3,
                                                                            btnSendChunkTest4, btnSendWifiTest, btnSendWifiTest2,
                                                                            checkWifiConnect, etIpHost, flexboxLayout,
                                                                            tvWifiConnectStatus);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup ends here; getResourceName turns the stored numeric id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
