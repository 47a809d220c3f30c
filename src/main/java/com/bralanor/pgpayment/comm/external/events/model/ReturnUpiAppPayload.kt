/*
 * A single mutable gateway string, filled by Gson when ReturnUpiAppsEvent parses.
 */
package com.bralanor.pgpayment.comm.external.events.model

class ReturnUpiAppPayload(var gateway:String)
