package com.avast.android.sdk.antivirus.partner
