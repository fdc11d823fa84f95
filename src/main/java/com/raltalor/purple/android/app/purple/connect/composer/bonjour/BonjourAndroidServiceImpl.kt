package com.raltalor.purple.android.app.purple.connect.composer.bonjour

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process
import com.raltalor.purple.android.app.purple.HasPurpleApplicationComponent
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceListener
import mu.KLogging

/**
 * implementation of service to listen and handle bonjour service discovery messages.
 */
internal class BonjourAndroidServiceImpl : Service(), BonjourAndroidService, ServiceListener {

    companion object : KLogging() {
        private val className = BonjourAndroidServiceImpl::class.java.name

        private val composerServiceTypes = listOf("_purple-composer._tcp.local.")

        /**
         * Creates an [Intent] to start this service.
         *
         * @param context The context to start the service from.
         * @return The [Intent] for starting this service.
         */
        fun createStartIntent(context: Context): Intent {
            return Intent(context, BonjourAndroidServiceImpl::class.java)
        }
    }

    /**
     * An [android.os.Binder] to provide access to the binder for this service.
     */
    class BonjourBinder(val service: BonjourAndroidService) : Binder()

    /**
     * Holds the internal state of this bonjour service.
     */
    private enum class State {

        /**
         * Undefined state.
         */
        UNDEFINED,

        /**
         * State for initializing bonjour discovery.
         */
        INITIALIZING,

        /**
         * State for bonjour discovery is running.
         */
        INITIALIZED,

        /**
         * State for bonjour discovery is stopping.
         */
        STOPPING,

        /**
         * State for bonjour discovery has stopped.
         */
        STOPPED
    }

    /**
     * Lazy service binder.
     */
    private val binder: IBinder by lazy { BonjourBinder(this) }

    /**
     * The [WifiManager.MulticastLock] for registering multi-cast rights.
     */
    private var multicastLock: WifiManager.MulticastLock? = null

    /**
     * The [JmDNS] for discovery bonjour services.
     */
    private var jmDns: JmDNS? = null

    /**
     * The [Handler] to run sequentially on background thread.
     */
    private lateinit var handler: Handler

    /**
     * All discovered services. Concurrent: JmDNS threads, the main and the handler thread use it.
     */
    private val discoveredServices = ConcurrentHashMap<String, ServiceInfo>()

    /**
     * The set of all bonjour event listeners. Concurrent, as JmDNS threads notify it while the main
     * thread attaches and detaches.
     */
    private val bonjourListeners = CopyOnWriteArraySet<BonjourServiceEventListener>()

    /**
     * Stores current service state.
     *
     * Access thread-safe by enqueue task execution to [handler].
     */
    private var state: State = State.UNDEFINED

    override fun onCreate() {
        // Runs before super.onCreate() so injected members are set before any other setup. The
        // cast fails if the application does not implement HasPurpleApplicationComponent.
        performInjection()
        super.onCreate()
        logger.debug("onCreate")

        // Runs all discovery work on one background thread, which keeps it off the main thread and
        // in order.
        val handlerThread = HandlerThread("BONJOUR_SERVICE_THREAD", Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // force restarting the service if destroyed
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Returning true makes the system call onRebind when a client binds again.
        super.onUnbind(intent)
        // accept to do the same when service is bound again
        return true
    }

    override fun onDestroy() {
        logger.debug("onDestroy")

        // Passing false keeps the discovered services. quitSafely lets this queued stop run first.
        stopDiscovery(false)
        handler.looper.quitSafely()
        super.onDestroy()
    }

    override fun startDiscovery() {
        // only thread-safe access to service state
        handler.post {
            // Only UNDEFINED or STOPPED may start discovery, so a repeated start while running or
            // stopping is ignored. All state changes run on the single handler thread, which keeps
            // them in order.
            if (state == State.INITIALIZING || state == State.INITIALIZED || state == State.STOPPING) {
                logger.warn { "startDiscovery for invalid state: $state" }
                return@post
            }
            state = State.INITIALIZING
            logger.debug("Start discovering Bonjour services...")

            acquireMulticastLock()
            initializeJmDns()

            // Set even when JmDNS creation failed and jmDns stayed null; a later stop then only
            // releases the lock.
            state = State.INITIALIZED
        }
    }

    override fun stopDiscovery(clearServices: Boolean) {
        // only thread-safe access to service state
        handler.post {
            // Stopping is allowed only from INITIALIZED, so a stop before any start, or a second
            // stop, does nothing.
            if (state != State.INITIALIZED) {
                logger.warn { "stopDiscovery for invalid state: $state" }
                return@post
            }
            state = State.STOPPING

            logger.debug("Stop discovering Bonjour services...")

            closeJmDns()
            releaseMulticastLock()
            if (clearServices) {
                discoveredServices.clear()
            }

            state = State.STOPPED
        }
    }

    override fun attachBonjourListener(bonjourListener: BonjourServiceEventListener) {
        // Only a newly added listener gets the services found so far; attaching the same listener
        // twice replays nothing.
        if (bonjourListeners.add(bonjourListener)) {
            notifyAlreadyFoundServices(bonjourListener)
        }
    }

    override fun detachBonjourListener(bonjourListener: BonjourServiceEventListener) {
        bonjourListeners.remove(bonjourListener)
    }

    /**
     * Asks [JmDNS] to resolve a newly announced service.
     */
    override fun serviceAdded(event: ServiceEvent) {
        // Announcements carry no address yet. The request makes JmDNS resolve the service and
        // later call serviceResolved, which stores it.
        event.dns.requestServiceInfo(event.type, event.name)
    }

    /**
     * Forgets a service that is no longer announced.
     */
    override fun serviceRemoved(event: ServiceEvent) {
        // Uses the same qualifiedName key as serviceResolved, so re-resolving a service replaces
        // its entry instead of duplicating it.
        discoveredServices.remove(event.info.qualifiedName)
    }

    /**
     * Stores a resolved service and notifies all listeners about it.
     */
    override fun serviceResolved(event: ServiceEvent) {
        val serviceInfo = event.info
        discoveredServices[serviceInfo.qualifiedName] = serviceInfo
        bonjourListeners.forEach { bonjourListener ->
            bonjourListener.handleServiceAdded(serviceInfo)
        }
    }

    private fun performInjection() {
        // Copied to a local so the cast below applies to one value.
        val application = application
        (application as HasPurpleApplicationComponent)
                .getApplicationComponent()
                .inject(this)
    }

    /**
     * Notifies all already found services to given [bonjourListener].
     *
     * @param bonjourListener The [BonjourServiceEventListener] to notify.
     */
    private fun notifyAlreadyFoundServices(bonjourListener: BonjourServiceEventListener) {
        discoveredServices.values.forEach { serviceInfo ->
            bonjourListener.handleServiceAdded(serviceInfo)
        }
    }

    /**
     * Acquires a [WifiManager.MulticastLock].
     */
    private fun acquireMulticastLock() {
        logger.debug("Acquiring multi-cast lock...")
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A new lock is created on every start. The class name is only its tag.
        multicastLock = wifiManager.createMulticastLock(className)
        multicastLock?.apply {
            // With reference counting, each acquire() needs a matching release() before the lock
            // is actually dropped.
            setReferenceCounted(true)
            acquire()
        }
        logger.debug("Acquired multi-cast lock successfully.")
    }

    /**
     * Initializes [JmDNS] in background.
     */
    private fun initializeJmDns() {
        logger.debug("Initializing JmDNS...")
        try {
            // The address comes from the Wi-Fi connection, so JmDNS binds to that interface only.
            jmDns = JmDNS.create(getDeviceIpAddress())
            // Registration is queued on the handler, so it runs after the current start task has
            // finished and jmDns is set.
            registerSelfAsServiceListener()
            logger.debug("Initialized JmDNS successfully.")
        } catch (ex: IOException) {
            logger.error("Error initializing JmDNS.", ex)
        }
    }

    /**
     * Closes [jmDns] service.
     */
    private fun closeJmDns() {
        val jmDnsValue = jmDns ?: return
        jmDns = null
        logger.debug("Stopping JmDNS...")
        unregisterSelfAsServiceListener(jmDnsValue)
        jmDnsValue.unregisterAllServices()
        try {
            jmDnsValue.close()
            logger.debug("Stopped JmDNS successfully.")
        } catch (ex: IOException) {
            logger.error("Error stopping JmDNS service.", ex)
        }
    }

    /**
     * Releases [multicastLock].
     */
    private fun releaseMulticastLock() {
        val multicastLockValue = multicastLock ?: return
        logger.debug("Releasing multi-cast lock...")
        multicastLockValue.release()
        logger.debug("Released multi-cast lock successfully.")
    }

    /**
     * Registers this service as [ServiceListener] to listed service names.
     */
    private fun registerSelfAsServiceListener() {
        handler.post {
            // Does nothing if jmDns was cleared before this queued task ran.
            val jmDnsValue = jmDns ?: return@post
            loadServiceTypes().forEach { serviceType ->
                jmDnsValue.addServiceListener(serviceType, this)
                logger.debug("Registered as service listener for {}", serviceType)
            }
        }
    }

    /**
     * Unregisters this service as [ServiceListener] for listed service names.
     */
    private fun unregisterSelfAsServiceListener(jmDnsValue: JmDNS) {
        // Runs at once on the handler thread, on the instance being closed.
        loadServiceTypes().forEach { serviceType ->
            jmDnsValue.removeServiceListener(serviceType, this)
            logger.debug("Unregistered as service listener for {}", serviceType)
        }
    }

    /**
     * Loads all service types.
     *
     * @return All service types.
     */
    private fun loadServiceTypes(): List<String> {
        return composerServiceTypes
    }

    /**
     * Reads current IP address of this device.
     *
     * @return The current IP address.
     */
    @Suppress("MagicNumber")
    private fun getDeviceIpAddress(): InetAddress {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // The lowest byte of this int holds the first octet. For example, 0x0100A8C0 yields the
        // bytes C0 A8 00 01, which is 192.168.0.1.
        val ipAddressValue = wifiInfo.ipAddress
        // Convert little endian to big endian
        val ipAddressByteArray = byteArrayOf((ipAddressValue and 0xff).toByte(), (ipAddressValue shr 8 and 0xff).toByte(),
                (ipAddressValue shr 16 and 0xff).toByte(), (ipAddressValue shr 24 and 0xff).toByte())
        return InetAddress.getByAddress(ipAddressByteArray)
    }
}
