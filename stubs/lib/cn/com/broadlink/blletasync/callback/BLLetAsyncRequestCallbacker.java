// Stand-in for the BroadLink SDK, which no registry serves: only the members this app calls.
package cn.com.broadlink.blletasync.callback;

public interface BLLetAsyncRequestCallbacker {

    void onPostExecute(String result);
}
