package com.pritanor.android.smartechappinbox.views.fragment

@Suppress("UNUSED_VARIABLE", "RedundantNullableReturnType", "CanBeParameter", "UNUSED_PARAMETER", "RedundantSemicolon")
interface SMTInboxBaseView<T> {
    /**
     * The view holds its presenter as a nullable property, so it can exist before a presenter is
     * attached.
     */
    var presenter: T?
}
