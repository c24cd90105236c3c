package com.pelnenix.app.ui

/** Phases of the login screen. Closed so `when` over it is exhaustive. */
sealed interface LoginStage {
    /** Credential form. */
    data object EnterCredentials : LoginStage

    /** Login accepted; the success moment. */
    data object Success : LoginStage
}
