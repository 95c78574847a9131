package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The scene card that suggests adding a compose widget (key "card_compose_widget"); the banner
 * reports the widget's name when the card is shown.
 */
abstract class ComposeWidgetCard : SceneCard() {
    var widgetName: String? = null
}
