/*
 * Provides a lookup of one entity by key and a two-entry yes/no selection list built from a
 * localized resource bundle. getEntityByFieldId relies on the subclass's getListByFieldId and
 * scans its result. getBooleanList builds the yes entity first and the no entity second, and each
 * reads its key and text from the same bundle on every call. The entities compare by key and text,
 * so they match any other ISvEntity holding the same values.
 */
package de.privatra.svnet.fv.common;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.IDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class AbstractDataProvider implements IDataProvider
{
    private static final String TRANSLATION_RESOURCE_NAME = "l10n.AbstractDataProviderMessages";
    
    private static final String JA_KEY = "jaKey";
    private static final String JA_DESC = "jaText";
    private static final String NEIN_KEY = "neinKey";
    private static final String NEIN_DESC = "neinText";
    
    /**
     * Fetches the full list for fieldId, passing null and an empty string as the other arguments,
     * then scans it in order; the first entity whose key equals key wins, and null is returned
     * when none matches or key is null.
     */
    @Override
    public ISvEntity getEntityByFieldId(String fieldId, String key, Locale locale)
    {
        ISvEntity searchedEntity = null;
        List<ISvEntity> entities = getListByFieldId(fieldId, null, locale, "");
        for (ISvEntity entity : entities)
        {
            if (entity.getKey().equals(key))
            {
                searchedEntity = entity;
                break;
            }
        }
        return searchedEntity;
    }
    

    protected List<ISvEntity> getBooleanList(Locale locale)
    {
        
        List<ISvEntity> list = new ArrayList<ISvEntity>();
        
        // Loaded once per call and captured by both anonymous entities; getBundle throws
        // MissingResourceException if no bundle of this name exists for the locale or its
        // fallbacks.
        final ResourceBundle rb = ResourceBundle.getBundle(TRANSLATION_RESOURCE_NAME, locale);
        list.add(new ISvEntity() {

            @Override
            public String getKey()
            {
                // A missing bundle key yields an empty string rather than an exception, so
                // hashCode and equals below get a non-null value from this entity.
                if (rb != null && rb.containsKey(JA_KEY))
                {
                    return rb.getString(JA_KEY);
                }
                return "";
            }

            @Override
            public String getBez()
            {
                if (rb != null && rb.containsKey(JA_DESC))
                {
                    return rb.getString(JA_DESC);
                }
                return "";
            }

            @Override
            public int hashCode()
            {
                // Combines key and text as 53 * (53 * 3 + key hash) + text hash, i.e. 53 * 159 =
                // 8427 plus 53 times the key hash plus the text hash, matching the two values
                // equals compares.
                int hash = 3;
                hash = 53 * hash + this.getKey().hashCode();
                hash = 53 * hash + this.getBez().hashCode();
                return hash;
            }

            @Override
            public boolean equals(Object obj)
            {
                // Equal to any ISvEntity, not only this anonymous type, whose key and text match;
                // null fails the instanceof test and gives false.
                if (!(obj instanceof ISvEntity)) { return false; }

                ISvEntity comparee = (ISvEntity) obj;

                boolean ret = true;
                ret = ret && this.getKey().equals(comparee.getKey());
                ret = ret && this.getBez().equals(comparee.getBez());
                return ret;
            }
            
        });

        // The no entry mirrors the yes entry, reading the neinKey and neinText bundle keys
        // instead.
        list.add(new ISvEntity() {
            
            @Override
            public String getKey()
            {
                if (rb != null && rb.containsKey(NEIN_KEY))
                {
                    return rb.getString(NEIN_KEY);
                }
                return "";
            }
            
            @Override
            public String getBez()
            {
                if (rb != null && rb.containsKey(NEIN_DESC))
                {
                    return rb.getString(NEIN_DESC);
                }
                return "";
            }
            
            @Override
            public int hashCode()
            {
                int hash = 3;
                hash = 53 * hash + this.getKey().hashCode();
                hash = 53 * hash + this.getBez().hashCode();
                return hash;
            }
            
            @Override
            public boolean equals(Object obj)
            {
                if (!(obj instanceof ISvEntity)) { return false; }
                
                ISvEntity comparee = (ISvEntity) obj;
                
                boolean ret = true;
                ret = ret && this.getKey().equals(comparee.getKey());
                ret = ret && this.getBez().equals(comparee.getBez());
                return ret;
            }
            
        });
        
        return list;
    }
}
