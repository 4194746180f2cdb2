/*
 * Holds one untyped value whose meaning depends on the constructor used and the method called. The
 * value may be a result source to wrap, a config from which a spec request is built, or a list of
 * steps to run. It may also be a builtins customizer that supplies neighbors for a depth-first
 * search over class supertypes. Each method casts value, so only the methods matching the stored
 * object may be called. The no-argument constructor starts an empty step list, and the Int
 * constructor leaves value null.
 */
package types.hierarchy

import builder.Builder
import classdata.ClassDataWrapper
import connection.CardConnection
import environment.Environment
import flags.FeatureFlags
import holder.SpecHolder
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS
import result.SourceResult
import source.ResultSource
import source.SourceFactory
import spec.ConfigWrapper
import spec.Descriptor
import spec.RequestBuilder
import spec.SpecProvider
import spec.SpecResult
import spec.TypeMode
import step.Step

class TypeHierarchy : ResultSource, SpecProvider, DFS.Neighbors<Any> {
    @JvmField
    var value: Any? = null

    constructor(value: Any?) {
        this.value = value
    }

    constructor() {
        value = ArrayList<Any?>()
    }

    constructor(connection: CardConnection) {
        value = ClassDataWrapper(connection)
    }

    constructor(ignored: Int)

    override fun wrapResult(): Any {
        val source = SourceFactory.create(value as ResultSource)
        return SourceResult(source)
    }

    override fun provideSpec(): SpecResult {
        val config = value as ConfigWrapper
        val request = RequestBuilder()
        // The mode is re-evaluated on every call: thick when the feature flag is on, thin
        // otherwise.
        request.mode = if (FeatureFlags.isEnabled()) TypeMode.TYPE_THICK else TypeMode.TYPE_THIN
        val holder = SpecHolder()
        holder.config = config
        request.descriptor = Descriptor(holder)
        return SpecResult(request, 0)
    }

    // Runs every step with a fresh session taken from the builder.
    fun applySteps(environment: Environment, target: Any?, builder: Builder) {
        // The size is read once. Steps appended during the loop are not run, and removing one
        // makes a later index access throw.
        val size = (value as List<*>).size
        for (i in 0 until size) {
            val step = (value as List<*>)[i] as Step
            // Each step gets its own newly begun session. With an empty list, the builder is never
            // asked for one.
            val session = builder.session()
            session.begin()
            step.apply(session, environment, target)
        }
    }

    // Java analogues of the direct supertypes of the given class.
    override fun getNeighbors(current: Any): Iterable<Any> {
        val customizer = value as JvmBuiltInsCustomizer
        val descriptor = current as ClassDescriptor
        val supertypes = descriptor.typeConstructor.supertypes
        val result = ArrayList<Any>()
        for (type in supertypes) {
            // A supertype whose declaration is not a class (for example a type parameter) is
            // skipped. So is any class for which customizer.a returns null, so the result can be
            // shorter than the supertype list.
            val original = type.constructor.declarationDescriptor?.original
            val classDescriptor = if (original is ClassDescriptor) original else null
            val analogue: LazyJavaClassDescriptor? = if (classDescriptor != null) customizer.a(classDescriptor) else null
            if (analogue != null) {
                result.add(analogue)
            }
        }
        return result
    }

}
