package com.pritanor.android.smartechappinbox.views.fragment

@Suppress("UNUSED_VARIABLE", "RedundantNullableReturnType", "CanBeParameter", "UNUSED_PARAMETER", "RedundantSemicolon")
interface SMTInboxBaseView<T> {
    /**
     * The view holds its presenter as a nullable value, so it can exist before a presenter is
     * attached.
     */
    fun getPresenter(): T?

    fun setPresenter(presenter: T?)
}
