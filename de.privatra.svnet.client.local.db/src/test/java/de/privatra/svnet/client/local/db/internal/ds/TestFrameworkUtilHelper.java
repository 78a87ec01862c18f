/*
 * Answers every bundle lookup, whatever the class, with the bundle stored in the static field, or
 * an empty Optional while none is set.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * Outside a framework the classes have no bundle; FrameworkUtil.getBundle (used by DAO) then asks this helper, which
 * answers with the system bundle of the framework the test started.
 */
public class TestFrameworkUtilHelper implements FrameworkUtilHelper {

  static Bundle bundle;

  @Override
  public Optional<Bundle> getBundle(Class<?> classFromBundle) {
    return Optional.ofNullable(bundle);
  }
}
