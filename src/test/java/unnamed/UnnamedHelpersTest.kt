package unnamed

import android.app.NotificationManager
import android.content.ClipData
import android.content.ComponentName
import android.content.UriMatcher
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.location.Location
import android.net.Uri
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.appcompat.view.menu.ActionMenuItem
import androidx.core.location.LocationListenerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LifecycleRegistryOwner
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.common.collect.TreeMultiset
import com.google.common.graph.GraphBuilder
import com.google.common.hash.Hashing
import com.google.common.util.concurrent.MoreExecutors
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.components.Qualified
import com.google.protobuf.Internal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class UnnamedHelpersTest {

    @Test
    fun predicateCombinatorsAndOrNegateAndNullEquality() {
        val isA = PredicateCombinators.isEqualPredicate<Any>("a")
        val isB = PredicateCombinators.isEqualPredicate<Any>("b")
        val either = isA.or(isB)
        assertTrue(either is CombinedPredicate)
        assertTrue(either.test("b"))
        assertFalse(either.test("c"))
        assertFalse(isA.and(isB).test("a"))
        assertTrue(isA.negate().test("b"))
        assertTrue(PredicateCombinators.negateTyped<Any>(isA).test("z"))
        val isNull = PredicateCombinators.isEqualPredicate<Any>(null)
        assertTrue(isNull.test(null))
        assertFalse(isNull.test("a"))
        assertTrue(isNull.or(isA).test("a"))
        val item = PredicateAdapter(java.util.function.Predicate<ClipData.Item> { it.text == "x" })
        assertTrue(item.test(ClipData.Item("x")))
        assertFalse(item.negate().test(ClipData.Item("x")))
    }

    @Test
    fun sanitizerAndUriPredicates() {
        val uri = Uri.parse("content://my.host/file")
        assertTrue(AuthorityUriSanitizerPredicate("my.host").test(uri))
        assertFalse(KeyUriSanitizerPredicate("other").test(uri))
        assertTrue(ComponentNameStringPredicate("pkg").test(ComponentName("pkg", "pkg.Cls")))
        assertTrue(ComponentNameSanitizerPredicate().test(ComponentName("a", "b")))
        assertFalse(ComponentNamePredicate().test(ComponentName("a", "b")))
        assertFalse(StringSanitizerFilterOne().test("action"))
        assertFalse(UriSanitizerFilter().test(uri))
        assertTrue(IntentSanitizerValuePredicate().test(1))
        assertFalse(IntentSanitizerObjectPredicate().test(1))
        val onlyX = ClassSanitizerPredicate(String::class.java, EqualsStringPredicate("x"))
        assertTrue(onlyX.test("x"))
        assertFalse(onlyX.test(7))
        val matcher = UriMatcher(UriMatcher.NO_MATCH).apply { addURI("my.host", "file", 1) }
        assertTrue(UriMatcherPredicate(matcher).test(uri))
        assertFalse(UriMatcherPredicate(matcher).test(Uri.parse("content://my.host/other")))
        assertTrue(StringSanitizerFilterTwo().or(onlyX).test("x"))
    }

    @Test
    fun frameworkFactoriesAndFieldSetters() {
        val channel = NotificationChannelFactory.create("id", "Name", NotificationManager.IMPORTANCE_LOW)
        assertEquals("Name", channel.name)
        assertEquals(Locale.FRANCE, LocaleListFactory.create(arrayOf(Locale.FRANCE))[0])
        assertEquals("Ann", PersonBuilderFactory.create().setName("Ann").build().name)
        val options = BitmapFactory.Options()
        BitmapOptionsColorSpace.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.SRGB))
        assertEquals(ColorSpace.get(ColorSpace.Named.SRGB), options.inPreferredColorSpace)
        val configuration = Configuration()
        ConfigurationColorModes.setColorMode(configuration, Configuration.COLOR_MODE_HDR_YES)
        assertEquals(Configuration.COLOR_MODE_HDR_YES, configuration.colorMode)
        val editorInfo = EditorInfo()
        EditorInfoMimeTypeSetter.setContentMimeTypes(editorInfo, arrayOf("image/png"))
        assertEquals("image/png", editorInfo.contentMimeTypes!![0])
        val params = WindowManager.LayoutParams()
        LayoutParamsCutoutModes.setLayoutInDisplayCutoutMode(params, 1)
        assertEquals(1, params.layoutInDisplayCutoutMode)
    }

    @Test
    fun jdkFactories() {
        val joiner = StringJoinerFactory.createStringJoiner(",", "[", "]").add("a").add("b")
        assertEquals("[a,b]", joiner.toString())
        val zip = File.createTempFile("helpers", ".zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(java.util.zip.ZipEntry("e")); it.closeEntry() }
        ZipFileFromPathFactory.create(zip.path, StandardCharsets.UTF_8).use { assertEquals(1, it.size()) }
        assertEquals("p", NoSuchFileExceptionFactory.create("p", null, null).file)
    }

    @Test
    fun guavaForwarders() {
        val direct = Hashing.sha256().newHasher().putInt(7).putString("s", StandardCharsets.UTF_8).hash()
        val hasher = Hashing.sha256().newHasher()
        HasherSinkAdapter.putInt(hasher, 7)
        HasherSinkAdapter.putString(hasher, "s", StandardCharsets.UTF_8)
        assertEquals(direct, hasher.hash())
        val executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadScheduledExecutor())
        assertEquals(5, ScheduledExecutorScheduler.scheduleCallable(executor, { 5 }, 1, TimeUnit.MILLISECONDS).get())
        executor.shutdown()
        val graph = GraphBuilder.directed().build<String>().apply { putEdge("a", "b") }
        assertEquals(setOf("b"), GraphNeighbors.successors(graph, "a").toSet())
        assertEquals(listOf(1, 3), SortedMultisetViews.sortedElementSet(TreeMultiset.create(listOf(3, 1, 3))).toList())
    }

    @Test
    fun protobufListCopies() {
        val empty = Class.forName("com.google.protobuf.IntArrayList").getMethod("emptyList")
            .apply { isAccessible = true }.invoke(null) as Internal.IntList
        val copy = IntListCopyFactory.copyWithCapacity(empty, 4) as Internal.IntList
        copy.addInt(3)
        assertEquals(3, copy.getInt(0))
        assertEquals(0, empty.size)
    }

    @Test
    fun firebaseComponentLookups() {
        val container = ComponentRuntime.builder { it.run() }
            .addComponent(Component.of("value", String::class.java))
            .addComponent(Component.intoSet("in set", CharSequence::class.java)).build()
        assertEquals("value", ComponentContainers.get(container, String::class.java))
        assertEquals("value", ComponentContainers.getProvider(container, String::class.java).get())
        assertEquals(setOf("in set"), ComponentContainers.setOf(container, CharSequence::class.java))
        assertEquals(null, ComponentContainers.getNullable(container, Qualified.unqualified(Long::class.java)))
    }

    @Test
    fun androidxHooksAndNoOps() {
        val seen = mutableListOf<Location>()
        val listener = LocationListenerCompat { seen.add(it) }
        LocationListenerDispatch.deliverLocations(listener, listOf(Location("a"), Location("b")))
        assertEquals(listOf("a", "b"), seen.map { it.provider })
        val item = ActionMenuItem(RuntimeEnvironment.getApplication(), 0, 1, 0, 0, "t")
        MenuItemSetters.setContentDescription(item, "desc")
        MenuItemSetters.setTooltipText(item, "tip")
        assertEquals("desc", item.contentDescription)
        assertEquals("tip", item.tooltipText)
        val owner = object : LifecycleRegistryOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override fun getLifecycle(): LifecycleRegistry = registry
        }
        assertEquals(Lifecycle.State.INITIALIZED, LifecycleOwnerHelper.lifecycleOf(owner).currentState)
        val order = mutableListOf<Int>()
        val taskExecutor = WorkManagerTaskExecutor { it.run() }
        SerialTaskExecutorRunner.runOnSerialExecutor(taskExecutor) { order.add(1) }
        SerialTaskExecutorRunner.runOnSerialExecutor(taskExecutor) { order.add(2) }
        assertEquals(listOf(1, 2), order)
        CloseableHelper.closeQuietly(null)
        EmptySignalHandler().handle(null)
    }
}
