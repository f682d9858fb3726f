/*
 * Stand-in for the callback of Instamojo's payment SDK, which no registry here serves.
 */
package instamojo.library

interface InstapayListener {
    fun onSuccess(response: String)

    fun onFailure(code: Int, reason: String)
}
