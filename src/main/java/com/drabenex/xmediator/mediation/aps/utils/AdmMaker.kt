package com.drabenex.xmediator.mediation.aps.utils

/**
 * The markup that renders an APS bid from its custom targeting: APS's MRAID creative, which loads
 * the ad named by amzn_b / amzn_h. Given as "bid_adm", the key the renderers read.
 */
internal fun Map<String, String>.toAdm(): Map<String, String> = mapOf(
    "bid_adm" to """<div style="display:inline-block"><div id="__dtbAd__"><!--Placeholder for the Ad --></div>""" +
        """<script type="text/javascript" src="mraid.js"></script>""" +
        """<script type="text/javascript" src="https://c.amazon-adsystem.com/dtb-m.js"></script>""" +
        """<script type="text/javascript">amzn.dtb.loadAd("${this["amzn_b"].orEmpty()}", "${this["amzn_h"].orEmpty()}");</script></div>"""
)
