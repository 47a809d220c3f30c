// Stand-in for the private wppiotrek network library (not served): a failed request (HTTP code, or 0 with the exception).
package pl.wppiotrek.network

class NetworkFailure(val code: Int, val throwable: Throwable?)
