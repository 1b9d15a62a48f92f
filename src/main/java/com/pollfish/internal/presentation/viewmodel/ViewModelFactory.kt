package com.pollfish.internal.presentation.viewmodel

import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.domain.Interactor
import com.pollfish.internal.model.SdkConfiguration

/**
 * Object handling the injection of all dependencies to Poll ViewModel.
 *
 * @property interactor Interactor.
 * @property configuration SDK Configuration.
 * @property eventBus Event bus to send events.
 * @property viewModel Reference of viewModel to get state from.
 * @property inject Injects all parameters to include them on viewModel.
 * @property update Method to update the state of SDK.
 */
internal object ViewModelFactory {

    private lateinit var interactor: Interactor

    private lateinit var configuration: SdkConfiguration

    private lateinit var eventBus: EventBus

    /**
     * Built on first access from whatever inject last stored; inject must run before this is read,
     * or the lateinit fields throw. Later inject calls do not replace an already created view
     * model.
     */
    val viewModel: PollfishViewModel by lazy {
        PollfishViewModelImpl(interactor, configuration, eventBus)
    }

    fun inject(interactor: Interactor, configuration: SdkConfiguration, eventBus: EventBus) {
        this.interactor = interactor
        this.configuration = configuration
        this.eventBus = eventBus
    }

    /**
     * Updates the view model with the provided configuration.
     * @param sdkConfiguration Configuration to update the view model with
     */
    fun update(sdkConfiguration: SdkConfiguration) {
        // Stored first so a view model created lazily on the next line already starts from this
        // configuration.
        this.configuration = sdkConfiguration
        viewModel.updateConfiguration(sdkConfiguration)
    }

}
