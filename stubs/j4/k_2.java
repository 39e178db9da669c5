// Stand-in for ExoPlayer's DataSource; only its Factory is used.
package j4;

public interface k_2 {
    /** Stand-in for DataSource.Factory. */
    interface a_2 {
    }
}
