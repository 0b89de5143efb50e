// Stand-in for the shuzilm device-id SDK's query callback, which no registry serves.
package cn.shuzilm.core;

public interface Listener {
    void handler(String id);
}
