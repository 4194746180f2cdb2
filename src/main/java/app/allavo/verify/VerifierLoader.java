package app.allavo.verify;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates a verifier through the optional concrete implementation, looked up by
 * reflection, and falls back to the default verifier when it is not available.
 */
public final class VerifierLoader {

	public static final Logger logger = Logger.getLogger("nl.galtatia.mrtd");

	/**
	 * The concrete verifier class, or null if it could not be loaded.
	 */
	public static final Class<? extends VerificationListener> verifierClass;
	
	/**
	 * The factory method to use for creating a verifier, or null if it could not be found.
	 */
	public static final Method factoryMethod;
	

	static {
		// The implementation is optional, so a missing class leaves both static fields null and
		// only selects the fallback.
		final String concreteVerifierClass = "nl.galtatia.mrtd.verifier.MRTDVerifierImpl";

		Class<? extends VerificationListener> loadedClass = null;
		try {
			loadedClass = Class.forName(concreteVerifierClass)
				.asSubclass(VerificationListener.class);
		} catch(ClassNotFoundException e) {
			logger.log(Level.FINE, "Cannot create verifier class", e);
		} catch(Exception e) {
			logger.log(Level.WARNING, "Cannot create verifier class", e);
		}
		// Each final field is assigned exactly once, after its try block, so every catch path
		// leaves it null.
		verifierClass = loadedClass;

		// Only checks that the expected constructor exists; the result is not kept.
		try {
			if (verifierClass != null) {
				verifierClass.getConstructor( 
					new Class[] { Collection.class, DeviceLocationErrorHandler.class });
			}
		} catch(NoSuchMethodException e) {
			logger.log(Level.WARNING, "Cannot create verifier constructor", e);
		} catch(Exception e) {
			logger.log(Level.WARNING, "Cannot create verifier constructor", e); 
		}

		Method loadedMethod = null;
		try {
			if (verifierClass != null) {
				// The method is later invoked with a null target, so it must be static.
				loadedMethod = verifierClass.getMethod( 
					"getVerifierFromTrustedCertStores",
					new Class[]{ Collection.class, DeviceLocationErrorHandler.class });
			}
		} catch (NoSuchMethodException e) {
			logger.log(Level.WARNING, "Cannot create verifier factory method", e);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Cannot create verifier factory method", e); 
		}
		factoryMethod = loadedMethod;
	}
	
	/**
	 * Use the Factory method to create a Verifier.  Returns a DefaultVerifier if
	 * we can't find an implementing class.
	 * @return the Verifier
	 */
	public static VerificationListener createVerifier(final Collection<?> trustedSources, 
			final DeviceLocationErrorHandler locationHandler) {
		try {
			// Null when the class or its factory method could not be resolved.
			if (factoryMethod == null) {
				logger.log(Level.FINE, "Could not find concrete verifier class. "
						+ "Falling back to default verifier");
				return new DefaultVerifier();
			}
			return (VerificationListener)factoryMethod.invoke(null,
					 trustedSources, locationHandler);
		} catch (ClassCastException e) {
			logger.log(Level.WARNING, 
					"Constructed verifier not of expected type, falling back to default verifier", e);
			return new DefaultVerifier();
		} catch (Exception e) {
			logger.log(Level.WARNING, 
					"Exception constructing verifier", e);
			return new DefaultVerifier();
		}
	}
}
