// Stands in for the backend's teacher side: grabbing, grading, assigning and teacher messages endpoints.
package standin;

class TeacherApi {
	static void register(Server s) {
	}
}
