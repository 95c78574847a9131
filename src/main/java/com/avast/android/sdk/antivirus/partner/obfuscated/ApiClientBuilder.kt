/*
 * A concrete client builder that adds nothing to its generic base and takes no options.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.ocs.base.common.api.Api

class ApiClientBuilder : Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>()
