package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class ErrorNotificationTable(
    notifyLoadErrorAlreadyUsed: NotifyLoadAlreadyUsedReference,
    notifyShowErrorAlreadyUsed: () -> Unit,
    notifyShowErrorNotRequested: () -> Unit,
    notifyShowErrorLoading: () -> Unit,
) {
    /**
     * The machine starts at ShowActionResolver.instance. Each transition pairs a state with an
     * event and the error notifier registered for that pair.
     */
    private val handlers =
        StateMachine<AdEvent>(ShowActionResolver.instance).also {
            it.addTransition(NoOpEnumHandler, AdEvent.Load, notifyLoadErrorAlreadyUsed)
            it.addTransition(NullEventHandler, AdEvent.Load, notifyLoadErrorAlreadyUsed)
            // The toggle is read once, at construction. When it is enabled, Load in
            // NextActionResolver or ActionHandlerResolver gets no error notifier here.
            if (XMediatorToggles.fullscreenRelaxedStateMachineEnabled.not()) {
                it.addTransition(NextActionResolver, AdEvent.Load, notifyLoadErrorAlreadyUsed)
                it.addTransition(ActionHandlerResolver, AdEvent.Load, notifyLoadErrorAlreadyUsed)
            }
            it.addTransition(ActionMapperImpl, AdEvent.Load, notifyLoadErrorAlreadyUsed)
            it.addTransition(ConfigStateHandler, AdEvent.Load, notifyLoadErrorAlreadyUsed)
            it.addTransition(EventStateHandler, AdEvent.Load, notifyLoadErrorAlreadyUsed)
            it.addTransition(StateEventHandler.instance, AdEvent.Load, notifyLoadErrorAlreadyUsed)

            it.addTransition(NoOpEnumHandler, AdEvent.Show, notifyShowErrorAlreadyUsed)
            it.addTransition(NullEventHandler, AdEvent.Show, notifyShowErrorAlreadyUsed)
            it.addTransition(ActionMapperImpl, AdEvent.Show, notifyShowErrorAlreadyUsed)
            it.addTransition(ConfigStateHandler, AdEvent.Show, notifyShowErrorAlreadyUsed)
            it.addTransition(StateEventHandler.instance, AdEvent.Show, notifyShowErrorAlreadyUsed)
            it.addTransition(EventStateHandler, AdEvent.Show, notifyShowErrorAlreadyUsed)
            // For Show, ShowActionResolver reports not requested and ActionResolver reports still
            // loading. The states above report already used.
            it.addTransition(ShowActionResolver.instance, AdEvent.Show, notifyShowErrorNotRequested)
            it.addTransition(ActionResolver, AdEvent.Show, notifyShowErrorLoading)
        }
}
