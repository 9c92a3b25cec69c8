/*
 * Wraps a layout that is a single CodeScannerView, and getRoot returns that view with its concrete
 * type.
 */
package app.ui.bindings;

import android.view.View;

import com.budiyev.android.codescanner.CodeScannerView;

public final class CodeScannerBinding implements androidx.viewbinding.ViewBinding {

    public final CodeScannerView root;

    @Override
    public CodeScannerView getRoot() {
        return this.root;
    }

    public CodeScannerBinding(CodeScannerView codeScannerView) {
        this.root = codeScannerView;
    }
}
