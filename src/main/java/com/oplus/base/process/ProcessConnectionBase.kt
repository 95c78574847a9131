/*
 * Empty, module-internal abstract base that ProcessConnection extends and ProcessHost hands out.
 */
package com.oplus.base.process

internal abstract class ProcessConnectionBase
