/*
 * Callback through which the game receives each JSON text built by NorroViaManager.JsonRpcCall.
 */
package cn.norrovia.reflecter;

public interface NorroViaListener {
    void onResponse(String response);
}
