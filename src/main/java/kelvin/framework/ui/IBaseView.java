/*
 * Minimal view contract: whatever implements it must supply an Android Context.
 */
package kelvin.framework.ui;

import android.content.Context;

public interface IBaseView {
    Context getContext();

}
