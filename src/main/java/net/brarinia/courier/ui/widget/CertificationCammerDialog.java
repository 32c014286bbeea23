/*
 * Shows a full-window, bottom-gravity dialog with a sample photo picked by a numeric type, plus
 * two actions. The type is fixed at construction. onCreate uses it to choose the sample image, and
 * each action passes it back through OnCertificationCammerClickListener. Either action calls the
 * listener first and then dismisses the dialog.
 */
package net.brarinia.courier.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kelvin.framework.R;

public class CertificationCammerDialog extends Dialog {

    private ImageView dialog_certification_cammer_sample;
    private TextView dialog_certification_cammer_hint;
    private LinearLayout dialog_certification_cammer_take;
    private LinearLayout dialog_certification_cammer_map_depot;
    private OnCertificationCammerClickListener mListener;
    /**
     * Chooses the sample image: 1 shows ico_face_sample, 2 shows ico_national_emblems and 3 shows
     * ic_hand_held. Any other value leaves the image view as inflated but is still passed to the
     * listener.
     */
    private int mCammerType;

    /**
     * Window attributes are set here, before onCreate inflates content. The style comes from
     * kelvin.framework.R, while the layout and ids below come from the app's own R, hence the
     * fully qualified names.
     */
    public CertificationCammerDialog(@NonNull Context context,
                                     int cammerType,
                                     OnCertificationCammerClickListener l) {
        super(context, R.style.BottomDialogStyle);
        this.mCammerType = cammerType;
        this.mListener = l;
        Window dialogWindow = this.getWindow();
        // Zero decor padding lets the match-parent width and height reach the real window edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(com.briteria.heberer.ipaikuaidi.express.R.layout.dialog_certification_cammer, null);
        dialog_certification_cammer_sample = view.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.dialog_certification_cammer_sample);
        dialog_certification_cammer_hint = view.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.dialog_certification_cammer_hint);
        dialog_certification_cammer_take = view.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.dialog_certification_cammer_take);
        dialog_certification_cammer_map_depot = view.findViewById(com.briteria.heberer.ipaikuaidi.express.R.id.dialog_certification_cammer_map_depot);

        // The hint text is the same for every type; only the image varies.
        dialog_certification_cammer_hint.setText(getContext().getResources().getString(com.briteria.heberer.ipaikuaidi.express.R.string.hint_sample));

        switch (mCammerType) {
            case 1:
                dialog_certification_cammer_sample.setImageResource(com.briteria.heberer.ipaikuaidi.express.R.mipmap.ico_face_sample);
                break;
            case 2:
                dialog_certification_cammer_sample.setImageResource(com.briteria.heberer.ipaikuaidi.express.R.mipmap.ico_national_emblems);
                break;
            case 3:
                dialog_certification_cammer_sample.setImageResource(com.briteria.heberer.ipaikuaidi.express.R.mipmap.ic_hand_held);
                break;
            default:
                break;
        }

        // mListener is called without a null check, so constructing the dialog with a null
        // listener makes either click throw.
        dialog_certification_cammer_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnCertificationCammerTakeClick(mCammerType);
                CertificationCammerDialog.this.dismiss();
            }
        });

        dialog_certification_cammer_map_depot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnCertificationCammerMapDepotClick(mCammerType);
                CertificationCammerDialog.this.dismiss();
            }
        });

        // Views were looked up on the inflated tree itself, so they could be wired before the tree
        // is attached as the content view.
        setContentView(view);
    }

    /**
     * Both callbacks receive the type given to the constructor, letting one listener serve dialogs
     * of several types.
     */
    public interface OnCertificationCammerClickListener{

        void OnCertificationCammerTakeClick(int cammerType);

        void OnCertificationCammerMapDepotClick(int cammerType);
    }

}
