/*
 * Decides when local logs are captured. setupTestDeviceLogging derives settings from the init
 * config, with the forceTestDevice toggle turning both flags on. It stores them and attaches a
 * local appender only when local logs are enabled. setupLoggingFromSettings later attaches one
 * based only on the stored test-device flag.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.logging.appenders.LocalLoggingAppender

internal class TestDeviceLogSetup(
    private val testDeviceSettingsRepository: TestDeviceSettingsRepository,
) : LocalLogsService {

    override suspend fun setupTestDeviceLogging(config: InitConfig) {
        val settings: TestDeviceSettings = TestDeviceSettings(
            config.isTestDevice || XMediatorToggles.forceTestDevice,
            config.enableLocalLogs || XMediatorToggles.forceTestDevice,
        )

        testDeviceSettingsRepository.enableLocalLogs(settings)

        if (settings.enableLocalLogs) {
            XMediatorLogger.addLoggingAppender(LocalLoggingAppender())
        }
    }

    override suspend fun setupLoggingFromSettings() {
        if (testDeviceSettingsRepository.isTestDevice()) {
            XMediatorLogger.addLoggingAppender(LocalLoggingAppender())
        }
    }
}
