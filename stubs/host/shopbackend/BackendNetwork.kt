/*
 * The setting that points the app's backend hosts (*.example) at the backend stand-in on this
 * machine, with no change to the app's URLs: https URLs open on the stand-in's loopback port, and
 * plain http to a *.example host (Volley's and Picasso's) goes to the stand-in as its HTTP proxy.
 * No request leaves the machine.
 */
package shopbackend

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

object BackendNetwork {
    @Volatile
    private var port = 0

    private val https = object : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection =
            URL("http", "127.0.0.1", port, url.file).openConnection(Proxy.NO_PROXY)
    }

    @Synchronized
    fun install(backendPort: Int) {
        if (port == 0) {
            try {
                URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") https else null }
            } catch (alreadySet: Error) {
                // set once per JVM; this JVM's factory already answers https
            }
        }
        port = backendPort
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host.orEmpty().endsWith(".example")) listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port)))
                else listOf(Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
    }
}
