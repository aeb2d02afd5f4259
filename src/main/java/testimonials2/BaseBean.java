package testimonials2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base class for the main beans. It provides the BeanStore related methods
 * and change notification.
 * 
 */
public class BaseBean
    implements Serializable
{
    public static final long    serialVersionUID = 3495198888718015715L;
    public String               label;
    public int                  refCount;
    /**
     * Created lazily, and transient, so it is rebuilt after deserialisation and listeners are not
     * serialised.
     */
    private transient PropertyChangeSupport changeSupport    = null;
    /**
     * The store name and key are transient, so a deserialised bean cannot save until they are set
     * again.
     */
    public transient String     storeName;
    public transient String     storeKey;

    public BaseBean()
    {
        refCount = 0;
    }

    /**
     * Adds a reference to this bean instance.
     * 
     * @return The new total reference count.
     */
    public int incrementRefCount()
    {
        return ++refCount;
    }

    /**
     * Remove a reference to this bean instance.
     * 
     * @return The new total reference count.
     */
    public int decrementRefCount()
    {
        return --refCount;
    }

    public boolean save()
    {
        if (this.storeName != null && this.storeKey != null)
        {
            // The stored copy is read before it is overwritten, so the change check compares
            // against the previous version.
            BaseBean oldProductionBean = BeanStore.load(this.storeName, this.storeKey);
            
            if (BeanStore.store(this.storeName, this.storeKey, this))
            {
                if (this.equals(oldProductionBean) == false)
                    getChangeSupport().firePropertyChange(null, null, null);
                
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }
    
    public final PropertyChangeSupport getChangeSupport()
    {
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        
        // Return the change support field
        return changeSupport;
    }
    
    public final void addPropertyChangeListener2(PropertyChangeListener listener)
    {
        getChangeSupport().addPropertyChangeListener(listener);
    }
}
