package unnamed;

/**
 * Empty class whose simple name labels the frames made by CoroutineCaller.
 */
final class CoroutineMarker {
    public CoroutineMarker(){
    }
}
