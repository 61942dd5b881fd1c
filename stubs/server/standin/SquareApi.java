// Stands in for the backend's square, comments, likes, reports, prize activities and teacher rankings endpoints.
package standin;

class SquareApi {
	static void register(Server s) {
	}
}
