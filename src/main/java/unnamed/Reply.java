package unnamed;

// what a request gets back from the server
public class Reply {
}
