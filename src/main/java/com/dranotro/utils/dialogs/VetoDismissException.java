package com.dranotro.utils.dialogs;

/**
 * Exception to veto dismissing a dialog
 */
public class VetoDismissException extends RuntimeException {
    /**
     * A fixed serial ID keeps serialized forms compatible across class changes.
     */
    private static final long serialVersionUID = 7308524802607833897L;
}
