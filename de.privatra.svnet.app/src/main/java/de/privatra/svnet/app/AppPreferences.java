/*
 * Looks up client settings by key in three sources in turn: the fixed value service, Java system
 * properties, and a cache of parameters loaded from the param service. The cache is rebuilt once
 * its 30-minute deadline has passed, and that deadline is checked lazily on each cache lookup. The
 * fixed value service must be set before getValue is called, and the param service before any
 * reload.
 */
package de.privatra.svnet.app;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.app.ds.IFixedValueService;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.persistence.services.IParamService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AppPrefernces Implementierung in der Client-App.
 */
public class AppPreferences implements IAppPreferences {
  private static final Logger LOG = LoggerFactory.getLogger(AppPreferences.class);
  private static final int CACHING_TIME_IN_MINUTES = 30;

  private Map<String, Object> map = new HashMap<String, Object>();
  private IParamService paramService;
  private IFixedValueService fixedValueService;
  /**
   * Deadline for the next reload; it starts at construction time, so the first cache lookup after
   * construction normally triggers a load.
   */
  private Date nextCacheUpdate = new Date();

  protected void activate() {
    LOG.debug("Activate AppPreferences!");
  }

  public void setFixedValueService(IFixedValueService fixedPropertyService) {
    this.fixedValueService = fixedPropertyService;
  }

  protected IParamService getParamService() {
    return this.paramService;
  }

  protected void setParamService(IParamService paramService) {
    LOG.debug("Set ParamService: {}", paramService);
    this.paramService = paramService;
  }

  public void setValue(String key, Object val) {
    this.map.put(key, val);
  }

  @Override
  public Object getValue(String key) {
    // A fixed value wins over everything; the system property and the cached parameters are only
    // consulted when the previous source yields null.
    Object returnVal = this.fixedValueService.getFixedValue(key);
    if (returnVal == null) {
      returnVal = System.getProperty(key);
    }

    if (returnVal == null) {
      this.reloadCachedData();

      Object val = this.map.get(key);

      // Entries from reload are IParam objects and are unwrapped to their value; anything stored
      // directly with setValue is returned as is.
      if (val instanceof IParam) {
        returnVal = ((IParam)val).getWert();
      } else {
        returnVal = val;
      }
    }

    return returnVal;
  }

  public Date getAenderung(String key) {
    Object val = null;

    this.reloadCachedData();

    val = this.map.get(key);

    // Only parameter entries carry a change date; a missing key or a value set directly yields
    // null.
    if (val instanceof IParam) {
      return ((IParam)val).getGeaendertAm();
    }

    return null;
  }

  private void reloadCachedData() {
    // Example: a reload at time T sets the deadline to T plus 30 minutes, so a lookup at T plus 29
    // uses the cache and one at T plus 31 reloads.
    if (this.nextCacheUpdate.before(new Date())) {
      LOG.debug("Die maximale Cachingdauer ist abgelaufen. Die AppPreferences werden neu geladen.");
      this.nextCacheUpdate = DateUtils.addMinutes(new Date(), AppPreferences.CACHING_TIME_IN_MINUTES);
      this.reload();
    }
  }

  public void clear() {
    this.map.clear();
  }

  public void reload() {
    try {
      // Clearing first also drops entries put in with setValue; if two parameters share a key, the
      // later one in the list replaces the earlier.
      this.clear();

      Collection<? extends IParam> parameters = this.paramService.getList();

      for (IParam param : parameters) {
        this.setValue(param.getSchluessel(), param);

        if (LOG.isTraceEnabled()) {
          LOG.trace("Param: '{}' <-> '{}'", param.getSchluessel(), param.getWert());
        }
      }
    } catch (Exception e) {
      // Any failure while loading is logged and rethrown as a critical SvnetException, leaving the
      // map with whatever entries were added before the error.
      LOG.error("Die Parameter konnten nicht geladen werden.", e);
      SvnetException sEx = new SvnetException("Die Parameter konnten nicht geladen werden.", e, this);
      sEx.setId("1406633400384");
      sEx.setCritical(true);
      throw sEx;
    }
  }
}
