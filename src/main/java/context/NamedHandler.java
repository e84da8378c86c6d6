/*
 * Android Handler bound to a given Looper that carries a name, which toString reports.
 */
package context;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NamedHandler
    extends Handler
{
    public String name;

    public NamedHandler(String name, Looper looper)
    {
        super(looper);
        setName(name);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * This method and sendMessageAtTime only forward to Handler, leaving dispatch and scheduling
     * unchanged.
     */
    @Override
    public void dispatchMessage(Message msg)
    {
        super.dispatchMessage(msg);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis)
    {
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public String toString()
    {
        // A null name prints as "null".
        return "HandlerEx (" + this.name + ") {}";
    }

}
