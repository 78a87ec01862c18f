package de.privatra.svnet.db.common;

import de.privatra.svnet.common.SvnetException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.TypedQuery;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generischer DAO fuer Entities.
 *
 */
public class DAO<T> implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger(DAO.class);

    private EntityManagerFactory emf;
    private EntityManager entityManager;

    /**
     * Konstruktor fuer DAO.
     *
     * @param emf
     *            fuer den Zugriff auf die Entities.
     */
    public DAO(EntityManagerFactory emf) {
        setEntityManagerFactory(emf);
    }

    /**
     * Konstruktor fuer DAO.
     *
     *
     * @param persistenceUnitName
     *            Name der Persistence-Unit; wird nur geloggt, verwendet wird
     *            die im Bundle-Kontext registrierte EntityManagerFactory.
     */
    public DAO(String persistenceUnitName) {
        LOG.debug("Initialisiere Persistence-Unit: {}", persistenceUnitName);

        final BundleContext bundleContext = FrameworkUtil.getBundle(DAO.class)
                .getBundleContext();
        // The persistence-unit name plays no part in the lookup; with several factories
        // registered, OSGi returns the highest-ranked one.
        final ServiceReference<?> serviceReference = bundleContext.getServiceReference(
                EntityManagerFactory.class.getName());
        setEntityManagerFactory((EntityManagerFactory) bundleContext.getService(
                serviceReference));
    }

    /**
     * Die uebergebene EntityManagerFactory wird fuer DB-Operationen verwendet.
     *
     * @param emf
     *            Eine Instanz des EntityManagerFactory.
     */
    private void setEntityManagerFactory(EntityManagerFactory emf) {
        if (emf == null) {
            final SvnetException svEx = new SvnetException(
                    "Die übergebene EntityManagerFactory ist nicht valide.");
            svEx.setId("1479303903733");
            throw svEx;
        }

        this.emf = emf;
    }

    /**
     * Liefert einen EM fuer DB-Operationen.
     *
     * @return EntityManager
     */
    public EntityManager getEntityManager() {
        // One EntityManager per DAO is reused across calls and replaced once closed, so the DAO
        // stays usable after close().
        if (this.entityManager == null || !this.entityManager.isOpen()) {
            this.entityManager = this.emf.createEntityManager();
        }
        return this.entityManager;
    }

    /**
     * Liefert alle Entities des in den Spezifika gewaehlten
     * Entity-Klasse-Typen.
     *
     * @return Liste der gefundenen Entities
     */
    @SuppressWarnings("unchecked")
    public List<? extends T> getAll() {
        // Only works when called on a subclass that fixes T, such as class XDAO extends DAO<X>; on
        // a plain new DAO<X>(emf) the superclass is Object and the cast throws ClassCastException.
        final Class<T> clazz = (Class<T>) (((ParameterizedType) this.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0]);
        final TypedQuery<T> query = getEntityManager().createQuery(
                new StringBuilder("SELECT e FROM ").append(clazz.getSimpleName())
                        .append(" e")
                        .toString(),
                clazz);
        return query.getResultList();
    }

    /**
     * Liefert das DbObjekt des in den Spezifika gewaehlten Entity-Klasse-Typs
     * mit der uebergebenen ID.
     *
     * @param id
     *            Die ID des gewuenschten Entities.
     *
     * @return Das gewuenschte Entity oder null, falls das Entity nicht
     *         gefunden wurde.
     */
    @SuppressWarnings("unchecked")
    public T getDbEntity(Object id) {
        final Class<T> clazz = (Class<T>) (((ParameterizedType) this.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0]);
        return getEntityManager().find(clazz, id);
    }

    /**
     * Speichert ein Objekt in der Datenbank.
     *
     * @param dbo
     *            Das zu speichernde Objekt
     */
    public void add(T dbo) {
        final EntityTransaction transaction = getEntityManager().getTransaction();
        transaction.begin();

        try {
            getEntityManager().persist(dbo);
            // Flushing runs the INSERT while the transaction is still active, so constraint errors
            // land in the catch and can be rolled back.
            getEntityManager().flush();

            transaction.commit();
        } catch (Exception ex) {
            LOG.warn("Fehler beim Hinzufügen eines Objektes vom Typ {} mit den Daten {}",
                    dbo.getClass().getName(), dbo.toString(), ex);

            // Eventuelle Transaktion rueckgaengig machen
            if (transaction != null && transaction.isActive()) {
                transaction.rollback();
            }

            // Rethrowing Exception compiles without a throws clause because the try block throws
            // only unchecked exceptions.
            throw ex;
        }
    }

    /**
     * Aktualisiert ein Objekt in der Datenbank.
     *
     * @param dbo
     *            Das zu speichernde Objekt
     */
    public void update(T dbo) {
        final EntityTransaction transaction = getEntityManager().getTransaction();
        transaction.begin();

        try {
            // The passed object stays detached; only the managed copy returned by merge is
            // written.
            getEntityManager().merge(dbo);
            getEntityManager().getTransaction().commit();
        } catch (Exception ex) {
            LOG.warn("Fehler beim Aktualisieren eines Objektes vom Typ {} mit den Daten {}",
                    dbo.getClass().getName(), dbo.toString(), ex);

            // Eventuelle Transaktion rueckgaengig machen
            if (transaction != null && transaction.isActive()) {
                transaction.rollback();
            }

            throw ex;
        }
    }

    /**
     * Loescht ein Objekt aus der Datenbank.
     *
     * @param dbo
     *            Das zu loeschende Objekt
     */
    public void delete(T dbo) {
        final EntityTransaction transaction = getEntityManager().getTransaction();
        transaction.begin();

        try {
            // remove only accepts managed instances; merge supplies a managed copy, so detached
            // objects can be deleted too.
            getEntityManager().remove(getEntityManager().merge(dbo));
            getEntityManager().getTransaction().commit();
        } catch (Exception ex) {
            LOG.warn("Fehler beim Löschen eines Objektes vom Typ {} mit den Daten {}",
                    dbo.getClass().getName(), dbo.toString(), ex);

            // Eventuelle Transaktion rueckgaengig machen
            if (transaction != null && transaction.isActive()) {
                transaction.rollback();
            }

            throw ex;
        }
    }

    @Override
    public void close() throws IOException {
        // Only the EntityManager is closed; the factory belongs to the caller or the OSGi service.
        if (this.entityManager != null && this.entityManager.isOpen()) {
            this.entityManager.clear();
            this.entityManager.close();
        }
    }
}
