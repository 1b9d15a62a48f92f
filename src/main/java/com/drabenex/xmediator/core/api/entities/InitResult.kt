package com.drabenex.xmediator.core.api.entities

sealed class InitResult {
    object Success : InitResult()

    /**
     * Each error has a fixed code: 1 for a failed request, 2 for re-initialization.
     */
    sealed class Error(val errorCode: Int, val message: String) : InitResult() {
        /** The init request to the backend failed. */
        object RequestFailed : Error(1, "Initialization request failed.")

        /** Initialize was called again with another app key. */
        object ReInit : Error(2, "Reinitialization with a different app key is not supported.")

        /**
         * Objects get no generated toString, so this spells out the code and message.
         */
        override fun toString(): String = "InitResult.Error(errorCode=$errorCode, message=$message)"
    }
}
