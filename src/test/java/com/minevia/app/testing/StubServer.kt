package com.minevia.app.testing

import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

/**
 * Starts the stand-in game server of stubs/server on the address of the minevia.server setting,
 * unless one already answers there, and stops it when the test JVM exits.
 */
object StubServer {
    val url: String = System.getProperty("minevia.server") ?: "http://127.0.0.1:5001"
    private val port = URI(url).port
    private var process: Process? = null

    @Synchronized
    fun ensureRunning() {
        // A server already on the port, from an earlier class or run, is reused.
        if (isUp()) return
        // Needs node on the PATH and the project root as working directory for these relative
        // paths.
        val started = ProcessBuilder("node", "stubs/server/server.js", port.toString())
            .redirectErrorStream(true)
            .redirectOutput(File("target/stub-server-$port.log"))
            .start()
        process = started
        // The process outlives each test class, so every class shares it until the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { started.destroy() })
        val deadline = System.currentTimeMillis() + 15_000
        while (!isUp()) {
            // Fails after 15 s, or at once if the process dies first.
            check(started.isAlive && System.currentTimeMillis() < deadline) { "stub server did not start: see target/stub-server-$port.log" }
            Thread.sleep(100)
        }
    }

    private fun isUp(): Boolean = try {
        // Up means a TCP connect succeeds within 200 ms.
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }
        true
    } catch (e: Exception) {
        false
    }
}
